/*
 * Wires a WebView to two clients: a plain WebViewClient keeps navigation in place, and a
 * WebChromeClient feeds load progress to the bar. The URL is passed through
 * HttpClientToServer.serverUrl before it is loaded.
 */
package com.melririx.washer.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melririx.http.HttpClientToServer;
import com.melririx.washer.R;

/**
 * Shows the page given in the "url" extra under the title given in the "title" extra. The
 * progress bar follows the page load and hides when it is done.
 */
public class WebViewActivity extends BackableActivity {

	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		title = getIntent().getStringExtra("title");
		super.initTitleView();

		webView = (WebView) findViewById(R.id.web_WebView);
		progressBar = (ProgressBar) findViewById(R.id.web_progressBar);

		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Progress runs from 0 to 100; the bar is hidden at 100 and shows again if a later
				// load reports less.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});

		// The raw extra is not loaded directly. It goes through HttpClientToServer.serverUrl, the
		// same mapping that the image downloader and the update download use.
		webView.loadUrl(HttpClientToServer.serverUrl(getIntent().getStringExtra("url")));
	}
}
