/*
 * Finds the folder that holds plugin APKs on a USB disk. getPluginPath checks four fixed mount
 * points in order and returns the first existing one; if none exists it falls back to the last
 * path accepted by setUDiskPath, which the media-mounted receiver supplies.
 */
package com.pelmezo.ktv.thunderboot;

import android.util.Log;

import java.io.File;

public class AppConstant {
    private static final String PLUGIN_PATH = "/ThunderPlugin";
    private static String UDISKA1_PATH = "/storage/sda1";
    private static String UDISKA2_PATH = "/storage/sda2";
    private static String UDISKB1_PATH = "/storage/sdb1";
    private static String UDISKB2_PATH = "/storage/sdb2";
   /**
    * The check order is sda1, sda2, sdb1, sdb2, each with the plugin folder appended, and the
    * first existing directory wins.
    */
   private static String[] uDiskPaths = {
           UDISKA1_PATH + PLUGIN_PATH,UDISKA2_PATH + PLUGIN_PATH,
           UDISKB1_PATH + PLUGIN_PATH,UDISKB2_PATH + PLUGIN_PATH};

    private static String uDiskPath = UDISKA1_PATH;

    /**
     * Null paths and paths that are not existing directories are ignored, so the fallback keeps
     * its previous value.
     */
    public static void setUDiskPath(String path) {
        if(path != null) {
            File file=new File(path);
            if(file.exists()&&file.isDirectory()){
                AppConstant.uDiskPath = path;
            }
        }

    }


    public static String getPluginPath() {
        // 兼容多盘
   for(int i = 0; i < uDiskPaths.length; i++) {
            File file=new File(uDiskPaths[i]);
            if(file.exists()&&file.isDirectory()){
                Log.d("getUDiskPath", "getUdiskPath: find UdiskPath " + file.getPath());
                return uDiskPaths[i];
            }
        }

        // Reached only when none of the four fixed paths is a directory; after mounting "/mnt/usb"
        // this gives "/mnt/usb/ThunderPlugin" whether or not that folder exists.
        return uDiskPath + PLUGIN_PATH;
    }
}
