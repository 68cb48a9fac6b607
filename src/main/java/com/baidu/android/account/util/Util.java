/*
 * Stores, reads and deletes small text files, chiefly the account token, in two places. One is the
 * app's private files area, reached through Context methods. The other is a .bfb_openapi folder at
 * the root of external storage, used only while that storage is mounted. Writers replace the whole
 * file, and readers return null on a missing file or any failure because every I/O error is caught
 * and dropped. writeAccountInfo and getAccountInfo use the private area, while cleanAccount
 * removes the token from both places.
 */
package com.baidu.android.account.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 清除用户信息Util
 */
public class Util {

    public static final String USER_NAME = "uname";
    public static final String DISPLAY_NAME = "udisplayname";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String PLATFORMID_FOLDER = ".bfb_openapi";
    public static final String TOKEN_FILE = "token";

    /**
     * Whitespace-only input counts as empty, e.g. "  " gives true, which TextUtils.isEmpty would
     * not.
     */
    public static boolean isEmpty(String query) {
        boolean ret = false;
        if (query == null || query.trim().equals("")) {
            ret = true;
        }
        return ret;
    }

    public static void writeFileToSDCard(String content, String file) {
        // 如果SD卡可用
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                File SDFile = Environment.getExternalStorageDirectory();
                // 在SD卡根目录创建文件夹
                File myDir = new File(SDFile.getAbsolutePath() + File.separator
                        + PLATFORMID_FOLDER);
                // 在自建目录中写文件
                File myFile = new File(SDFile.getAbsolutePath() + File.separator
                        + PLATFORMID_FOLDER + File.separator + file);
                // mkdir creates only the .bfb_openapi folder itself under the storage root; the
                // file is then created empty before the stream opens it.
                if (!myDir.exists()) {
                    myDir.mkdir();
                    myFile.createNewFile();
                } else {
                    if (!myFile.exists()) {
                        myFile.createNewFile();
                    }
                }
                // The stream opens without append, so earlier content is replaced. The string is
                // encoded with the platform default charset, the same one readFileFromSDCard
                // decodes with.
                FileOutputStream outputStream = new FileOutputStream(myFile);
                outputStream.write(content.getBytes());
                outputStream.close();
            }
        } catch (Exception e) {

        }
    }

    public static void writeFileToCache(String content, String file,
            Context context) {
        try {
            // MODE_PRIVATE truncates an existing file, so each write replaces the whole content.
            FileOutputStream fos = context.openFileOutput(file,
                    Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {

        }
    }

    /**
     * 清除缓存中的文件
     * @param fileName
     * @param context
     */
    public static void cleanFileFromCache(String fileName, Context context) {
        File file = context.getFileStreamPath(fileName);
        if (file.exists()){
            file.delete();
        }
    }

    public static boolean hasSDcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null when the file is missing or reading fails. Otherwise it returns all the bytes
     * decoded with the default charset, line breaks included, so content written by
     * writeFileToCache comes back unchanged.
     */
    public static String readFileFromCache(Context context, String file) {
        String Result = null;
        try {
            FileInputStream fis = context.openFileInput(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            fis.close();
            baos.close();
            Result = baos.toString();
        } catch (Exception e) {

        }
        return Result;
    }

    public static String readAccountFromCache(Context context) {
        return readFileFromCache(context, TOKEN_FILE);
    }

    /**
     * Returns null when storage is not mounted, the file is missing or reading fails. Otherwise
     * lines are joined without their breaks and blank lines are dropped, e.g. "ab\n\n cd" becomes
     * "ab cd", and an empty file gives an empty string.
     */
    public static String readFileFromSDCard(String file) {
        String sDStateString = android.os.Environment.getExternalStorageState();
        String Result = "";
        try {
            if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
                File SDFile = android.os.Environment.getExternalStorageDirectory();
                File myFile = new File(SDFile.getAbsolutePath() + File.separator
                        + PLATFORMID_FOLDER + File.separator + file);
                if (!myFile.exists()) {
                    return null;
                }
                FileInputStream inputStream = new FileInputStream(myFile);
                InputStreamReader inputReader = new InputStreamReader(
                        inputStream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        Result += line;
                    }
                }
                inputStream.close();
                return Result;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String readAccountFromSDCard() {
        return readFileFromSDCard(TOKEN_FILE);
    }

    // 帐号信息只存在应用私有目录，外部存储其它应用可读
    public static void writeAccountInfo(String content, String file,
            Context context) {
        // The token always goes to the fixed TOKEN_FILE name in private storage, which is the file
        // getAccountInfo reads back.
        writeFileToCache(content, TOKEN_FILE, context);
    }

    public static String getAccountInfo(Context context) {
        return readAccountFromCache(context);
    }

    // 清除用户信息
    public static void cleanAccount(Context context) {
        // The external copy is removed only while storage is mounted; removing the private copy is
        // always attempted.
        if (hasSDcard()) {
            cleanAccountFromSDCard();
        }
        cleanAccountFromCache(context);
    }

    public static void cleanAccountFromSDCard() {
        String sDStateString = android.os.Environment.getExternalStorageState();
        if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File SDFile = android.os.Environment.getExternalStorageDirectory();
            File myFile = new File(SDFile.getAbsolutePath() + File.separator
                    + PLATFORMID_FOLDER + File.separator + TOKEN_FILE);
            if (myFile.exists()) {
                boolean isDelete = myFile.delete();
                System.out.println("isDelete = " + isDelete);
            }
        }
    }

    public static void cleanAccountFromCache(Context context) {
        // getDir returns a private directory derived from TOKEN_FILE and creates it if absent, so
        // the exists check passes and that directory is deleted. The deleteFile call then removes
        // the token file that writeFileToCache created.
        File file = context.getDir(TOKEN_FILE, Context.MODE_PRIVATE);
        if (file != null && file.exists()) {
            file.delete();
            try {
                context.getApplicationContext().deleteFile(TOKEN_FILE);
            } catch (Exception e) {
            }
        }
    }

}
