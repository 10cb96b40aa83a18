/*
 * Wraps the plugin framework's package manager for a host that keeps at most one plugin installed.
 * Callers run installPlugin, then checkApp and startPlugin, and both of these find the plugin as
 * the first installed package through getPackageName. removeAllPlugin clears the list beforehand,
 * so that choice is clear. Results come back as int codes, 0 for success and negative values for
 * failures, which MainActivity shows in its messages.
 */
package com.pelmezo.ktv.thunderboot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.morgoo.droidplugin.pm.PluginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PluginHelper {
    public final static String TAG = "PluginHelper";
    /**
     * One shared instance; context is static and replaced on every getInstance call, so
     * startPlugin and checkApp use the latest caller's context.
     */
    public static PluginHelper instance = new PluginHelper();
    public static Context context;

    public static PluginHelper getInstance(Context ctx) {
        context = ctx;
        return instance;
    }

    /**
     * Returns "" when the framework gives no list, an empty list or a RemoteException; otherwise
     * returns the first package's name.
     */
    public String getPackageName()  {
        try {
            List<PackageInfo> packageInfoList = PluginManager.getInstance().getInstalledPackages(0);
            if (packageInfoList == null) {
                return "";
            } else if (packageInfoList.size() > 0) {
                PackageInfo packageInfo = packageInfoList.get(0);
                return packageInfo.packageName;
            }


        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Deletes each installed package by name; a RemoteException ends the loop, so any later
     * packages stay installed.
     */
    public void removeAllPlugin() {
        try {
            List<PackageInfo> packageInfoList = PluginManager.getInstance().getInstalledPackages(0);
            if (packageInfoList != null) {
                for(int i = 0; i < packageInfoList.size(); i++) {
                    PluginManager.getInstance().deletePackage(packageInfoList.get(i).packageName, 0);
                    Log.d(TAG, "deletePackage: [" + i + "]" +  packageInfoList.get(i).packageName);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on success, -1 when the framework's result is anything other than 1, and -2 when
     * the call throws.
     */
    public int installPlugin(@NonNull String filePath) {
        int ret = 0;
        //安装插件
        try {
            int install = PluginManager.getInstance().installPackage(filePath, 0);
            // 1 means the install succeeded
            if (install != 1) {
                ret = -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = -2;
        }

        return ret;
    }

    /**
     * Returns -1 when no plugin is installed; otherwise returns 0 once the launch intent has been
     * passed to startActivity.
     */
    public int startPlugin() {
        int ret = 0;
        
        String pkgName = getPackageName();
        if(TextUtils.isEmpty(pkgName)){
            ret = -1;
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            context.startActivity(intent);
        }

        return ret;
    }


    /**
     * Hashes the bytes with MD5 and writes the digest as lowercase hex, two characters per byte,
     * so 16 bytes give 32 characters; returns "" if MD5 is unavailable.
     */
    public String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // toHexString drops leading zeros, so byte 0x0A gives "a"; it is padded to "0a" so
                // every byte takes exactly two characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }


    /**
     * Takes the MD5 hex of the plugin's first signing certificate and accepts it only if it equals
     * one of two fixed values.
     */
    public boolean checkApp() {
        PackageInfo pi = null;
        String md5Sign = "";
        try {
            pi = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sig = pi.signatures[0];
            md5Sign = encryptionMD5(sig.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure md5Sign keeps its initial value, which matches neither accepted
            // digest, so the method returns false.
            e.printStackTrace();
        }

        Log.d(TAG, "checkApp: " + md5Sign);
        if(md5Sign.equals("89247c11d22c6ea096fc093f6760df52") || md5Sign.equals("8ddb342f2da5408402d7568af21e29f9")) {
            return  true;
        }

        return false;
    }

}
