/*
 * Asks the server for the latest app version and compares its code with SystemInfo.appVersionCode,
 * which SystemInfoGetter.getSystemInfo fills in and should therefore run first. The result is
 * saved in the private "ver" preferences as a flag plus a download address. update later reads
 * that pair and passes the address to UpdateService. A dialog either offers the update or, on a
 * check the user asked for, reports that the version is current.
 */
package com.melririx.washer.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.http.implement.App.CheckUpdateService;
import com.melririx.washer.models.AppInfo;
import com.melririx.washer.models.SystemInfo;
import com.melririx.washer.services.UpdateService;

public class CheckUpdate {
	Context context;
	CheckUpdateService checkUpdateService;
	AlertDialog alertDialog;
	AppInfo updateAppInfo;
	/**
	 * Copied from the latest check call so the shared result listener knows whether to report an
	 * up-to-date version.
	 */
	boolean showDialog = false;

	public CheckUpdate(Context context) {
		this.context = context;
	}

	public void check(boolean showWaitDialog) {
		// The service and its listeners are built once per instance and reused by later checks.
		if (checkUpdateService == null) {
			checkUpdateService = new CheckUpdateService(context);
			checkUpdateService.setOnHttpResultListener(new OnHttpResultListener() {
				@Override
				public void OnHttpResult(Object object) {
					// Assigned before saveNewVer runs, because that method reads the file address
					// from it.
					updateAppInfo = (AppInfo) object;
					if (updateAppInfo.getVersionCode() > SystemInfo.appVersionCode) {
						// 有新版本
						saveNewVer(true);
						alertDialog = DialogFactory.createAlertDialog(context, "洗来了更新", "更新", "检测到新版本，是否现在更新？", new UpdateButtonClickListener());
						alertDialog.show();
					} else {
						// 没新版本
						saveNewVer(false);
						if (showDialog) {
							alertDialog = DialogFactory.createAlertDialog(context, "洗来了更新", "您所使用的已是最新版本。");
							alertDialog.show();
						}
					}
				}
			});
			
			checkUpdateService.setOnHttpErrorListener(new OnHttpErrorListener() {
				@Override
				public void OnHttpError(String errorMsg) {
					Toast.makeText(context, "检查更新出错！", Toast.LENGTH_SHORT).show();
					// On any error the user is sent instead to the fixed package address, opened
					// in a viewer.
					Uri uri = Uri.parse("https://api.laundry.example/media/android/client.apk");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Needed when starting an activity from a context that is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		showDialog = showWaitDialog;
		checkUpdateService.CheckUpdate(showWaitDialog);
	}

	public void update() {
		String fileAddress = getSavedUpdateFileAddress();

		MakeLog.Log(fileAddress);
		// An empty address means no newer version was recorded, so no download starts.
		if (!fileAddress.equals("")) {
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("url", fileAddress);
			context.startService(intent);
		}

	}

	/**
	 * 保存新版本文件地址
	 */
	private void saveNewVer(boolean hasNewVer) {
		final SharedPreferences settings = context.getSharedPreferences("ver", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("newver", hasNewVer);
		if (hasNewVer) {
			editor.putString("url", updateAppInfo.getFileAddres());
		} else {
			editor.putString("url", "");
		}
		editor.commit();
	}

	private String getSavedUpdateFileAddress() {
		String address = "";
		// The stored address is returned only while the flag is set; otherwise the result is "".
		if (hasNewVer(context)) {
			final SharedPreferences settings = context.getSharedPreferences("ver", context.MODE_PRIVATE);
			address = settings.getString("url", "");
		}

		return address;
	}

	public static boolean hasNewVer(Context context) {
		final SharedPreferences settings = context.getSharedPreferences("ver", context.MODE_PRIVATE);
		return settings.getBoolean("newver", false);
	}

	class UpdateButtonClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			update();
		}
	};
}
