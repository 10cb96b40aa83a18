/*
 * Checks the boot screen's behavior under Robolectric. Most tests place files in a plugin folder
 * on a temporary disk, point the app at that disk, start MainActivity and wait through
 * Launcher.await for the handler thread to finish. They then compare the latest dialog's title and
 * message, the list of installed plugins, or the current plugin path.
 */
package com.pelmezo.ktv.thunderboot;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.morgoo.droidplugin.pm.PluginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A real signed APK read from the test class output and used wherever a package that can be
     * installed is needed.
     */
    private static final File PLUGIN = new File("target/test-classes/plugin.apk");
    @Rule
    public TemporaryFolder disk = new TemporaryFolder();
    private ActivityController<MainActivity> controller;

    private File pluginFolder(File disk) {
        // The tests expect the plugin path to be the disk root followed by "/ThunderPlugin", as
        // the last assertion of the mounted-disk test shows.
        File folder = new File(disk, "ThunderPlugin");
        folder.mkdirs();
        return folder;
    }

    private MainActivity start() throws Exception {
        // The path must be set before setup, so that the load started by the activity reads this
        // temporary disk.
        AppConstant.setUDiskPath(disk.getRoot().getPath());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The empty watcher makes this a plain wait for the activity's first load on the handler
        // thread.
        Launcher.await(() -> { });
        return controller.get();
    }

    private TextView message() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.msg);
    }

    private String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText() + " / " + message().getText();
    }

    @Test
    public void bootScreenShowsAppNameAndVersion() throws Exception {
        TextView title = start().findViewById(R.id.title);
        assertEquals("ThunderBoot V1.0", title.getText().toString());
    }

    @Test
    public void diskWithoutApkShowsNothingFound() throws Exception {
        // A file that is not an APK, even one named like a plugin's content, must give the same
        // result as an empty folder.
        Files.write(new File(pluginFolder(disk.getRoot()), "readme.txt").toPath(), "apk".getBytes());
        start();
        assertEquals("寻找程序 / 没有找到可以启动的程序", shown());
        assertEquals(getApplication().getColor(R.color.colorAccent), message().getCurrentTextColor());
    }

    @Test
    public void apkThatIsNoPackageFailsToLoad() throws Exception {
        Files.write(new File(pluginFolder(disk.getRoot()), "bad.apk").toPath(), "no zip".getBytes());
        start();
        // The -1 in the expected message matches what the PluginManager in this program returns
        // for a file it cannot read as a package.
        assertEquals("bad.apk / 程序加载失败:-1!", shown());
    }

    @Test
    public void unlistedSignatureFailsCheckAndIsRemoved() throws Exception {
        Files.copy(PLUGIN.toPath(), new File(pluginFolder(disk.getRoot()), "plugin.apk").toPath());
        start();
        assertEquals("plugin.apk / 程序签名检验失败", shown());
        // The fixture APK does install, since its signature is only checked afterwards, so an
        // empty list shows that the app removed it again.
        assertTrue(PluginManager.getInstance().getInstalledPackages(0).isEmpty());
    }

    @Test
    public void leavingRemovesEveryPlugin() throws Exception {
        start();
        // A return of 1 means the package was installed, so the empty list checked below comes
        // from the teardown and not from a failed install.
        assertEquals(1, PluginManager.getInstance().installPackage(PLUGIN.getPath(), 0));
        controller.pause().stop().destroy();
        Launcher.await(() -> { });
        assertTrue(PluginManager.getInstance().getInstalledPackages(0).isEmpty());
    }

    @Test
    public void mountedDiskIsLoadedAndMissingPathIgnored() throws Exception {
        // Without this, the manifest's receivers would not be registered and the broadcasts below
        // would reach nothing.
        Launcher.registerReceivers(getApplication());
        start();
        File mounted = disk.newFolder("sdc1");
        Files.write(new File(pluginFolder(mounted), "bad.apk").toPath(), "no zip".getBytes());
        getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + mounted)));
        Launcher.await(() -> { });
        assertEquals("bad.apk / 程序加载失败:-1!", shown());

        getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///no/such/disk")));
        Launcher.await(() -> { });
        // A mount event for a folder that does not exist must leave the plugin path on the last
        // disk that was loaded.
        assertEquals(mounted + "/ThunderPlugin", AppConstant.getPluginPath());
    }

    @Test
    public void clickOnBootScreenLoadsAgain() throws Exception {
        View title = start().findViewById(R.id.title);
        ((View) title.getParent()).performClick();
        Launcher.await(() -> { });
        // Two dialogs: one from the first load in start and one from the load started by the
        // click.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("寻找程序 / 没有找到可以启动的程序", shown());
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // The digest of empty input contains bytes below 0x10, such as the 04 in "b204"; each must
        // be printed as two hex digits, or the string comes out shorter than 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", PluginHelper.getInstance(null).encryptionMD5(new byte[0]));
    }
}
