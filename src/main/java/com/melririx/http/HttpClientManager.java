/*
 * Runs one HTTP request off the UI thread and hands the outcome to subclass hooks.
 * httpClientdosend starts an AsyncTask whose background step calls HttpClientToServer with the
 * stored url, params and context, and keeps the returned string in the shared response field. On
 * the UI thread the result is checked against the HttpRequestResult sentinels. A failure shows a
 * Toast and calls onHttpNotRespond; anything else calls onHttpCommunicate, where getResValue gives
 * the body.
 */
package com.melririx.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class HttpClientManager {

	public static final int POST = 0;
	public static final int GET = 1;

	protected String urlAddress;

	/**
	 * Starts as an empty list so a request can be sent with only the base query; with the network
	 * up, a null list set later makes doGet throw, and the background step turns that into
	 * EXCEP_STRING.
	 */
	protected List<NameValuePair> urlParams = new ArrayList<NameValuePair>();

	protected Context context;

	protected String response = "";

	protected HttpClientToServer httpClientToServer;

	public HttpClientManager(Context context) {
		httpClientToServer = new HttpClientToServer();
		this.context = context;
	}

	public HttpClientManager(Context context,
			String urladdress) {

		httpClientToServer = new HttpClientToServer();

		urlAddress = urladdress;
		this.context = context;
	}

	public HttpClientManager(Context context,
			String urladdress, List<NameValuePair> urlparams) {

		httpClientToServer = new HttpClientToServer();

		urlAddress = urladdress;
		urlParams = urlparams;
		this.context = context;
	}

	protected OnHttpResultListener onHttpResultListener;

	public void setOnHttpResultListener(
			OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}

	protected OnHttpErrorListener onHttpErrorListener;

	public void setOnHttpErrorListener(OnHttpErrorListener onHttpErrorListener) {
		this.onHttpErrorListener = onHttpErrorListener;
	}

	protected abstract void onHttpCommunicate();

	protected abstract void onHttpNotRespond();

	public String getResValue() {
		return response;
	}

	public void setUrladdress(String urladdress) {
		urlAddress = urladdress;
	}

	public void setUrlparams(List<NameValuePair> urlparams) {

		urlParams = urlparams;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void UpOk() {

		onHttpCommunicate();
	}

	private void UpFail() {
		// UNNET_STRING gets its own message; every other sentinel, EXCEP and UNRES included, gets
		// the server message.
		if (response == HttpRequestResult.UNNET_STRING) {

			Toast.makeText(context, "网络未连接！", Toast.LENGTH_SHORT).show();

		} else
		{

			Toast.makeText(context, "无法连接服务器！", Toast.LENGTH_SHORT).show();

		}

		onHttpNotRespond();

	}

	public void httpClientdosend() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The switch is on the constant GET, so this task sends through doGet.
				switch (GET) {
				case GET:
					try {
						response = httpClientToServer.doGet(urlAddress,
								urlParams, context);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("baishundebug", "exception:"
								+ e.toString());

						response = HttpRequestResult.EXCEP_STRING;
					}
					break;
				case POST:
					try {
						response = httpClientToServer.doPost(urlAddress,
								urlParams, context);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("baishundebug", "exception:"
								+ e.toString());

						response = HttpRequestResult.EXCEP_STRING;
					}

					break;
				default:
					break;
				}
				return response;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// A body equal to one of these four strings counts as a failure even when the
				// server sent it; ERROR_STRING is never returned by HttpClientToServer, so it
				// matches only such a body.
				if (result.equals(HttpRequestResult.ERROR_STRING)
						|| result.equals(HttpRequestResult.EXCEP_STRING)
						|| result.equals(HttpRequestResult.UNNET_STRING)
						|| result.equals(HttpRequestResult.UNRES_STRING)) {
					UpFail();

				} else {

					UpOk();
				}

				super.onPostExecute(result);
			}
		}.execute();

	}

}
