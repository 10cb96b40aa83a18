/*
 * Stand-in for the DroidPlugin framework's PluginManager, which no registry here serves.
 * It holds only the members the app calls: it reads a plugin APK's package and v1 signing
 * certificates, keeps them, and makes the package known to the host's package manager
 * (the Robolectric host's, through its shadow). It starts no plugin process of its own.
 */
package com.morgoo.droidplugin.pm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.RemoteException;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import static org.robolectric.Shadows.shadowOf;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final Map<String, PackageInfo> packages = new LinkedHashMap<>();
    private Context context;

    public static PluginManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Returns 1 when installed, -1 for a file that is no package, -2 for one without a signing certificate. */
    public synchronized int installPackage(String filepath, int flags) throws RemoteException {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filepath, 0);
        if (info == null) {
            return -1;
        }
        Certificate[] certificates = null;
        try (JarFile jar = new JarFile(filepath, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                if (certificates == null) {
                    certificates = entry.getCertificates();
                }
            }
            if (certificates == null) {
                return -2;
            }
            info.signatures = new Signature[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                info.signatures[i] = new Signature(certificates[i].getEncoded());
            }
        } catch (Exception e) {
            return -2;
        }
        packages.put(info.packageName, info);
        shadowOf(context.getPackageManager()).installPackage(info);
        return 1;
    }

    public synchronized List<PackageInfo> getInstalledPackages(int flags) throws RemoteException {
        return new ArrayList<>(packages.values());
    }

    public synchronized void deletePackage(String packageName, int flags) throws RemoteException {
        if (packages.remove(packageName) != null) {
            shadowOf(context.getPackageManager()).removePackage(packageName);
        }
    }
}
