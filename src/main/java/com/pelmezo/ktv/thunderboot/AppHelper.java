/*
 * Holds one shared Context and FragmentManager and uses the Context to give the app's label, its
 * version name, and drawables and colors by resource id. The instance is built when the class
 * loads, but setContext must be called before any getter that reads resources, since each of them
 * dereferences context.
 */
package com.pelmezo.ktv.thunderboot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

public class AppHelper {
    private static AppHelper instance = new AppHelper();
    private Context context;
    private FragmentManager fragmentManager;

    public static AppHelper getInstance() {
        return instance;
    }

    /**
     * Stored as given; the app name, version, drawable and color lookups all read from this
     * Context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only kept for later callers of getFragmentManager; nothing in this class uses it.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Asks the package manager about this app's own package with no extra flags and returns its
     * versionName.
     */
    public String getVerName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands for an unknown version, so callers get a String rather than
            // an exception.
            return "";
        }
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }
}
