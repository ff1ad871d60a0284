/*
 * Static helpers for storage permissions, time and date text, reading assets, app folders,
 * recursive deletion and console logging. The temp and frames folder helpers chain:
 * getFramesFolder calls getTempFolder, which builds a FileUtils so its static temp path is set and
 * created before ".temp" is placed inside it.
 */
package com.pelbevio.intromaker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelbevio.intromaker.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Helper {

    public static boolean shouldShowAds = true;
    public static int showAdsAfter = 3;
    public static final int CONTENT_TYPE = 0;
    public static final int AD_TYPE = 1;

    /**
     * Returns true if either the read or the write storage permission is granted, not only when
     * both are.
     */
    public static boolean isPermissionGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static void requestPermission(Context context, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, requestCode);
    }

    /**
     * Each field is the remainder after the larger unit is removed. For example, 3,725,000 ms is 1
     * hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, giving "01:02:05".
     */
    public static String formatLength(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy-HH-mm-ss", Locale.getDefault());
        Date date = Calendar.getInstance().getTime();
        String formattedDate = sdf.format(date);
        // The pattern itself has no spaces, so this only changes the result when the locale's
        // month text contains one.
        formattedDate = formattedDate.replace(" ", "");
        return formattedDate;
    }

    public static String[] listAssetFolders(Context c, String path) {
        String fileList[] = new String[0];
        try {
            fileList = c.getAssets().list(path);
        } catch (IOException e) {
        }
        return fileList;
    }

    /**
     * Returns null if the asset cannot be opened or BitmapFactory cannot decode it.
     */
    public static Bitmap generateAssetBitmap(Context c, String path) {
        Bitmap bm = null;
        AssetManager am = c.getAssets();
        InputStream istr = null;
        try {
            istr = am.open(path);
            bm = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    public static void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Resolves to <filesDir>/temp/.temp/.frames. The path is returned even if mkdirs fails.
     */
    public static String getFramesFolder(Context c) {
        File dir = new File(getTempFolder(c), ".frames");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getTempFolder(Context c) {
        // Built only for its side effect of setting FileUtils.tempFiles and creating the base temp
        // folder, which the next line reads.
        new FileUtils(c);
        File dir = new File(FileUtils.tempFiles, ".temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getMainFolder(Context c) {
        // Unlike FileUtils, this folder sits at the root of shared external storage.
        String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() +"/" + c.getResources().getString(R.string.app_name);

        File dir = new File(folderName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes depth first, so children go before their parent. It stops at the first failure and
     * returns false, leaving the remaining entries in place.
     */
    public static boolean deleteFolder(File fileOrDirectory) {
        if(fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            // list() can return null, for example on an I/O error, and that case is treated as
            // having no children.
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteFolder(new File(fileOrDirectory, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    public static void showLog(String message) {
        // Writes to standard output with a fixed "AAA" prefix rather than through
        // android.util.Log.
        System.out.println("AAA : " + message);
    }

    public static void showLog(String tag, String message) {
        System.out.println(tag + " : " + message);
    }
}
