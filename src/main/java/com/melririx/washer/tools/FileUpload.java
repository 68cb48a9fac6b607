/*
 * Posts one local file, with optional text fields, as a multipart/form-data POST on a background
 * thread. uploadFile captures the current listener and hands the work to toUploadFile. That method
 * checks the file, writes every text field as its own part and then streams the file part. It
 * closes the body with the final boundary and reads the response. The listener sees initUpload
 * with the file size, onUploadProcess with the running byte count after each chunk, and exactly
 * one onUploadDone carrying one of the three public codes.
 */
package com.melririx.washer.tools;

import com.melririx.http.HttpClientToServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 方式上传文件（单例）。上传在新线程中进行，结果通过 OnUploadProcessListener 回调，
 * 回调发生在上传线程中。
 */
public class FileUpload {
	/** 上传成功，message 为服务器返回的内容 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 要上传的文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错或连接失败 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	/**
	 * Generated once per process and shared by every upload; the same value goes into the
	 * Content-Type header and into each part delimiter written below.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "UTF-8";
	/**
	 * 30 seconds, used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;

	private static FileUpload fileUpload;

	private OnUploadProcessListener onUploadProcessListener;

	private FileUpload() {
	}

	public static synchronized FileUpload getInstance() {
		if (fileUpload == null) {
			fileUpload = new FileUpload();
		}
		return fileUpload;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param fileKey
	 *            表单中文件的字段名
	 * @param requestURL
	 *            上传地址
	 * @param params
	 *            其它表单字段
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Captured now, so a later setOnUploadProcessListener call does not redirect an upload
		// that is already running on its thread.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(filePath, fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void toUploadFile(String filePath, String fileKey, String requestURL,
			Map<String, String> params, OnUploadProcessListener listener) {
		// A null path or a missing file ends the upload with code 2 before any connection opens,
		// and initUpload is never called.
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			sendMessage(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		if (listener != null) {
			listener.initUpload((float) file.length());
		}
		HttpURLConnection conn = null;
		try {
			// The address is built by HttpClientToServer.serverUrl from requestURL, so callers
			// pass the value that method expects.
			URL url = new URL(HttpClientToServer.serverUrl(requestURL));
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			// 普通表单字段
			if (params != null) {
				// Each field becomes its own part: the delimiter line, a Content-Disposition
				// naming the key, a text/plain UTF-8 type, a blank line, then the value followed
				// by CRLF.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes(CHARSET));
				}
			}

			// 文件
			StringBuilder sb = new StringBuilder();
			// The file part's header carries fileKey as the field name and the file's own name as
			// filename; the raw bytes follow the blank line.
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));

			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			// Running total reported after each read of up to 1024 bytes; a 2500-byte file reports
			// 1024, 2048 and then 2500.
			int uploadSize = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				uploadSize += len;
				if (listener != null) {
					listener.onUploadProcess((float) uploadSize);
				}
			}
			is.close();
			// The CRLF ends the file data, and the closing delimiter "--" + BOUNDARY + "--" marks
			// the end of the whole body.
			dos.write(LINE_END.getBytes(CHARSET));
			dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();

			// Only after the body is closed is the status read; only 200 counts as success, and
			// any other code is reported as code 3 with the status in the message.
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((len = input.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				input.close();
				// The whole response body is buffered and decoded as UTF-8 before it becomes the
				// success message.
				String result = new String(out.toByteArray(), CHARSET);
				MakeLog.Log("upload result:" + result);
				sendMessage(listener, UPLOAD_SUCCESS_CODE, result);
			} else {
				sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			// The connection is released on every path, including the error path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendMessage(OnUploadProcessListener listener, int responseCode, String message) {
		if (listener != null) {
			listener.onUploadDone(responseCode, message);
		}
	}

	/**
	 * 上传过程的回调
	 */
	public interface OnUploadProcessListener {
		/**
		 * 上传结束。responseCode 为1表示成功，message 为服务器返回的内容
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * 已上传的大小
		 */
		void onUploadProcess(float uploadSize);

		/**
		 * 开始上传前调用，fileSize 为文件大小
		 */
		void initUpload(float fileSize);
	}
}
