/*
 * Sends HTTP requests to the open platform and returns the response body as a string. request gets
 * a client from EbpayHttpClient, executes the request and passes the response to read. read
 * unwraps gzip bodies when Content-Encoding asks for it and decodes the bytes with the platform
 * default charset. The client is closed in finally whether the call succeeds or throws, and each
 * failure is printed and then rethrown.
 */
package com.baidu.android.account.network;

import android.content.Context;

import com.baidu.android.account.util.EbpayHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 第三方登陆 请求进入百度
 * 主要用在获取AccessToken
 * 
 */
public class Baidu {

	public final static String clientId = "YOUR_CLIENT_ID";

    /**
     * 获取当前用户的uid/有效性校验
     */
    public static final String LoggedInUser_URL1 = "http://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser";

    /**
     * 检查access_token的有效性
     */
    public static final String LoggedCheckToken_URL = "https://openapi.baidu.com/oauth/2.0/tokeninfo";
    /**
     * 退出用户态并注销access_token
     */
    public static final String Logout_URL = "https://openapi.baidu.com/rest/2.0/passport/auth/revokeAuthorization";

	public static final String SUCCESS_URI = "bdconnect://success";
	public static final String CANCEL_URI = "bdconnect://cancel";

	/**
	 * 读取网络数据
	 * @param response
	 * @return
	 * @throws Exception
	 */
	private static String read(HttpResponse response) throws Exception {
		HttpEntity entity = null;
		entity = response.getEntity();
		InputStream inputStream;
		try {
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// Read response into a buffered stream
			Header header = response.getFirstHeader("Content-Encoding");
			// Any Content-Encoding value that contains "gzip", in any letter case, makes the raw
			// stream be read through a GZIPInputStream.
			if (header != null
					&& header.getValue().toLowerCase().indexOf("gzip") > -1) {
				inputStream = new GZIPInputStream(inputStream);
			}
			int readBytes = 0;
			byte[] sBuffer = new byte[512];
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			// No charset is passed, so the bytes are decoded with the platform default charset.
			return new String(content.toByteArray());
		} catch (IllegalStateException e) {
			// Both read failures are rethrown as a plain Exception that keeps the original as its
			// cause.
			throw new Exception(e);
		} catch (IOException e) {
			throw new Exception(e);
		}
	}

	/**
	 * Exceptions raised in the try are printed and thrown on, so the caller gets a body only from
	 * a 200 response; a non-200 status throws with the body read as its message.
	 */
	public String request(Context context, String url, String method)
			throws Exception {
		EbpayHttpClient httpClient = null;
		String result = "";
		try {
			httpClient = EbpayHttpClient.newInstance("Apache-HttpClient/Android", context);
			HttpUriRequest request = null;

			// Only the "GET" method string is mapped to a request type here.
			if (method.equals("GET")) {
				request = new HttpGet(url);
			}

			HttpResponse response = httpClient.execute(request);
			// A null response becomes an exception with no message.
			if (response == null) {
				throw new Exception();
			}
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != 200) {
				// The error body is read before throwing and goes with the exception.
				result = read(response);
				throw new Exception(result);
			} else {
				result = read(response);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// This runs on every exit path, so the client is closed even when a non-200 status
			// throws.
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return result;
	}
}
