/*
 * Stand-in for the ShareSDK one-key share UI (cn.sharesdk.onekeyshare): instead of its own share
 * page, show() hands an ACTION_SEND chooser to the system (text, the title as subject, and the
 * image as a file stream when an image path is set). The notification icon and title are kept;
 * the notification title names the chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;

	public OnekeyShare() {
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only stored: show() leaves titleUrl out of the intent, whereas OnekeyShare hands it to
	 * platforms as the link of the shared title.
	 */
	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		if (imagePath != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(intent, notificationTitle));
	}
}
