/*
 * Records the app's private files directory and the external storage root as path strings at init.
 * The getters return null until init has run. isExternalStorageReady checks the current mount
 * state on each call.
 */
package com.telvavan.tankhero;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileManager {
    private static String mIntStoragePath;
    private static String mExtStoragePath;
    
    public static String getExternalStoragePath() {
        return mExtStoragePath;
    }
    
    public static String getInternalStoragePath() {
        return mIntStoragePath;
    }
    
    public static void init(Context aContext) {
        File fileDir = aContext.getFilesDir();
        mIntStoragePath = new String(fileDir.getAbsolutePath());
        // Fetch external storage directory
        File fileExtDir = Environment.getExternalStorageDirectory();
        mExtStoragePath = new String(fileExtDir.getAbsolutePath());
    }
    
    public static boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();

        // Only a read-write mount counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } 
        
        return false;
    }
}
