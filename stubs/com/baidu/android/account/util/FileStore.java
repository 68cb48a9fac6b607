package com.baidu.android.account.util;

import android.content.Context;

import com.baidu.android.account.model.HistroyUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Stand-in for the wallet SDK's login-history store: the list of HistroyUser is serialized to a
 * file in the app's files directory.
 */
public class FileStore {

	private static final String FILE_NAME = "histroy_user";

	private static FileStore sInstance = new FileStore();

	public static FileStore getInstance() {
		return sInstance;
	}

	/** Returns null when nothing was saved or the file cannot be read. */
	@SuppressWarnings("unchecked")
	public synchronized List<HistroyUser> loadUser(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (List<HistroyUser>) in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** A null list is not saved. */
	public synchronized void saveUser(List<HistroyUser> users, Context context) {
		if (users == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)));
			out.writeObject(users);
		} catch (Exception e) {
			LogUtil.errord("saveUser: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
