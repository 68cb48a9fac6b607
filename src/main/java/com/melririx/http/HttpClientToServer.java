/*
 * Sends HTTP GET and POST requests with Apache HttpClient and returns the body as one string. When
 * the network is down, the status is not 200 or an exception occurs, it returns an
 * HttpRequestResult sentinel instead. Both methods check connectivity first, rewrite the url
 * through serverUrl, use 30 second connect and read timeouts, and shut the client down in finally.
 * POST requests share cookies through the static mCookieStore, which is read before each post and
 * replaced after a 200 reply; GET requests use no stored cookies.
 */
package com.melririx.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.melririx.washer.tools.MakeLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientToServer {

	/**
	 * Static, so cookies carried over from one post reach every later post in the process; it
	 * stays null until the first post that gets a 200 reply.
	 */
	public static CookieStore mCookieStore;

	/**
	 * With the system property washer.server set (e.g. http://127.0.0.1:8080), sends a request
	 * to that root in place of the scheme and host written in the url.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("washer.server");
		if (server == null || server.equals("")) {
			return url;
		}
		return url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	/**
	 * 通过get方法上传
	 * 
	 * @param url
	 *            上传链接地址
	 * @param list
	 *            上传的参数
	 * @param context
	 *            上下文环境
	 * @return 返回联网结果
	 */
	public String doGet(String url, List<NameValuePair> list, Context context) {

		if (!isNetworkAvailable(context)) {
			return HttpRequestResult.UNNET_STRING;
		}
		// The fixed 0=0 pair opens the query so each real pair can be appended with a leading &;
		// with one pair a = "x y" the url ends in ?0=0&a=x+y, since values are URL-encoded and
		// names are not.
		String tempUrl = serverUrl(url) + "?" + "0" + "=" + "0";

		for (NameValuePair nameValuePair : list) {
			String vString = nameValuePair.getValue();
			try {
				vString = URLEncoder.encode(vString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return HttpRequestResult.EXCEP_STRING;
			}
			tempUrl += "&" + nameValuePair.getName() + "=" + vString;

		}

		MakeLog.Log("url is:" + tempUrl);

		HttpGet httpGet = new HttpGet(tempUrl);
		httpGet.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				30000); // 连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 30000); // 请求超时

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 返回值是String型

				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream inStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inStream));
				String response = "";
				String line = "";
				// readLine drops line breaks, so a body of several lines is joined into one string
				// with no separators.
				while ((line = reader.readLine()) != null) {
					response += line;
				}
				inStream.close();
				reader.close();
				Log.d("washer", "response is:" + response);
				return response;
			} else {
				Log.d("washer",
						"http statuscode:"
								+ httpResponse.getStatusLine().getStatusCode());
				// Any status other than 200 ends as UNRES_STRING, and the body is not read.
				return HttpRequestResult.UNRES_STRING;
			}
		} catch (ClientProtocolException e) {
			Log.d("washer", "http exception：" + "ClientProtocolException");
			e.printStackTrace();
			return HttpRequestResult.EXCEP_STRING;
		} catch (IOException e) {
			Log.d("washer", "http exception：" + "IOException");
			e.printStackTrace();
			return HttpRequestResult.EXCEP_STRING;
		} finally {
			// Runs on every exit, including the returns above, so each call's client releases its
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 判断当前网络是否可用
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means unavailable; otherwise the active network's own availability
		// decides.
		return cm.getActiveNetworkInfo() == null ? false : cm
				.getActiveNetworkInfo().isAvailable();

	}

	/**
	 * 以post方法上传
	 * 
	 * @param url
	 *            上传地址
	 * @param list
	 *            上传内容
	 * @param context
	 *            上下文
	 */
	public String doPost(String url, List<NameValuePair> list, Context context) {

		String responseString = "";

		Log.d("washer", "url is:" + url);

		if (!isNetworkAvailable(context)) {

			// Only a thread with a Looper can show a Toast; off it, HttpClientManager shows this
			// message for UNNET_STRING on the UI thread.
			if (Looper.myLooper() != null) {
				Toast.makeText(context, "网络未连接！", Toast.LENGTH_SHORT).show();
			}
			return HttpRequestResult.UNNET_STRING;

		} else
		{

			HttpPost httpPost = new HttpPost(serverUrl(url));

			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");

			httpPost.addHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63");
			// The Host header is fixed, so it is sent even when serverUrl points the request at
			// another server.
			httpPost.addHeader("Host", "www.laundry.example");

			HttpEntity entity = null;

			try {
				// The pairs become the form-encoded body; encoding fails before any client is
				// made, so there is nothing to shut down on that return.
				entity = new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(entity);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return HttpRequestResult.EXCEP_STRING;
			}

			HttpParams httpParams = new BasicHttpParams(); // 设置网络超时参数
			HttpConnectionParams.setConnectionTimeout(httpParams,
					30000); // 连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 30000); // 请求超时

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			try {

				// Hands the shared store to this client so cookies from earlier posts are sent.
				httpClient.setCookieStore(mCookieStore);

				HttpResponse httpResponse = httpClient.execute(httpPost);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					// Saved only after a 200 reply; from then on later posts share this store.
					mCookieStore = httpClient.getCookieStore();
					HttpEntity httpEntity = httpResponse.getEntity();

					InputStream inStream = httpEntity.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inStream));

					String line = "";
					while ((line = reader.readLine()) != null) {
						responseString += line;
					}
					inStream.close();
					reader.close();

					Log.d("baishundebug", "response is:"
							+ responseString);

					return responseString;
				} else {
					Log.d("baishundebug", "http statuscode:"
							+ httpResponse.getStatusLine().getStatusCode());
					return HttpRequestResult.UNRES_STRING;
				}

			} catch (ClientProtocolException e) {
				Log.d("baishundebug", "http exception："
						+ "ClientProtocolException");
				e.printStackTrace();
				// Exceptions do not return here; the sentinel is returned after finally has shut
				// the client down.
				responseString = HttpRequestResult.EXCEP_STRING;
			} catch (IOException e) {
				Log.d("baishundebug", "http exception：" + "IOException");
				e.printStackTrace();
				responseString = HttpRequestResult.EXCEP_STRING;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			return responseString;
		}
	}
}
