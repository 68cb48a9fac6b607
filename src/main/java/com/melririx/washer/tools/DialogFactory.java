/*
 * Builds the app's dialogs. One kind is a loading dialog from the loading layout that cannot be
 * cancelled and shows a message. The others are alert dialogs with the app logo; their shorter
 * overloads fill in a default title and the "确定" button label, then delegate to the full builder.
 */
package com.melririx.washer.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melririx.washer.R;

public class DialogFactory {
	private static Dialog createDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null); // 得到加载view
		// Only this inner layout becomes the dialog content, taken out of the inflated view.
		View layout = (View) v.findViewById(R.id.loading_Layout); // 加载layout

		TextView tipTextView = (TextView) v.findViewById(R.id.loading_TextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.LoadingDialogStyle);// 创建自定义样式dialog
		// The back key cannot close it, so callers must dismiss it themselves.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}

	public static Dialog createLoadingDialog(Context context) {
		return createDialog(context, "数据加载中...");
	}

	public static Dialog createNoTextDialog(Context context) {
		// Same loading view with an empty message.
		return createDialog(context, "");
	}

	public static AlertDialog createAlertDialog(Context context, String msg, DialogInterface.OnClickListener yesButtonClickListener) {
		// Defaults the title to "洗来了确认" as well as the button label.
		return createAlertDialog(context, "洗来了确认", "确定", msg, yesButtonClickListener);
	}

	public static AlertDialog createAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener yesButtonClickListener) {
		return createAlertDialog(context, title, "确定", msg, yesButtonClickListener);
	}

	public static AlertDialog createAlertDialog(Context context, String title, String yesButtonLabel, String msg, DialogInterface.OnClickListener yesButtonClickListener) {
		AlertDialog.Builder alBuilder = new AlertDialog.Builder(context);
		// Every alert shows the washerlogo drawable as its icon.
		alBuilder.setIcon(context.getResources().getDrawable(R.drawable.washerlogo));
		alBuilder.setMessage(msg);
		alBuilder.setPositiveButton(yesButtonLabel, yesButtonClickListener);
		// The null listener means the cancel button only closes the dialog.
		alBuilder.setNegativeButton("取消", null);
		alBuilder.setTitle(title);
		return alBuilder.create();
	}

	public static AlertDialog createAlertDialog(Context context, String title, String msg) {
		AlertDialog.Builder alBuilder = new AlertDialog.Builder(context);
		alBuilder.setIcon(context.getResources().getDrawable(R.drawable.washerlogo));
		alBuilder.setMessage(msg);
		// A single button with no listener, for notices that need no action.
		alBuilder.setPositiveButton("确定", null);
		alBuilder.setTitle(title);
		return alBuilder.create();
	}
}
