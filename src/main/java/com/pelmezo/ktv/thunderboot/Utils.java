/*
 * Collects the paths of the .apk files directly inside the plugin folder; a missing or unreadable
 * folder gives an empty list.
 */
package com.pelmezo.ktv.thunderboot;

import java.io.File;
import java.util.ArrayList;

public class Utils {
    public static ArrayList<String> getPluginAppPaths() {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(AppConstant.getPluginPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix check is case-sensitive, so "a.APK" is skipped, and folders are
                // skipped even when named like an APK.
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }
}
