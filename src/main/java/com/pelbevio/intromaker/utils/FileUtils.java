/*
 * Works out and creates two app folders. One is named after app_name under the external files
 * directory, the other is "temp" under the internal files directory. The constructor fills the
 * static paths and creates the folders, and the getters only read those fields. A FileUtils must
 * therefore be built before the getters are called, or they return "null/".
 */
package com.pelbevio.intromaker.utils;

import android.content.Context;
import android.util.Log;

import com.pelbevio.intromaker.R;

import java.io.File;

public class FileUtils {
    public static String defaultPath;
    public static String tempFiles;

    public FileUtils(Context context) {
        String appFolderName = context.getString(R.string.app_name);
        defaultPath = context.getExternalFilesDir("") + File.separator + appFolderName;

        tempFiles = context.getFilesDir().getPath() + "/temp";
        try {
            // Creation errors are logged, not thrown, so construction always completes even if a
            // folder is missing.
            createFoldersIfNotExist();
        } catch (Exception e) {
            Log.e("AAA", "FileUtils: failed to create folders", e);
        }
    }

    /**
     * Uses mkdir, not mkdirs, so each folder is created only if its parent already exists.
     */
    private static void createFoldersIfNotExist() {
        File folder = new File(defaultPath);
        File tempFolder = new File(tempFiles);
        if (!folder.exists()) {
            folder.mkdir();
        }
        if (!tempFolder.exists()) {
            if (tempFolder.mkdir()) {
                Log.i("TAG", "createFoldersifNotExist: temp created");
            }
        }


    }

    /**
     * Adds a trailing separator so callers can append a file name directly.
     */
    public static String getDefaultPath() {
        return defaultPath  + File.separator;
    }

    public static String getTempFiles() {
        return tempFiles  + File.separator;
    }
}
