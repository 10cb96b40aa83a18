/*
 * Starts MainActivity under Robolectric, prints its title and saves the boot screen as a PNG, then
 * prints every dialog and toast the app shows. Optional steps send a media-mounted broadcast for a
 * given folder or click the boot screen. After each step, await runs the main looper until the
 * app's handler thread has worked off its queue, with report as the watcher. Because report keeps
 * static counts of what it has already printed, each call prints only what is new.
 */
package com.pelmezo.ktv.thunderboot;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.morgoo.droidplugin.pm.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The app's start on the Robolectric host: mvn -q test -Dtest=Launcher [-Dudisk=DIR] [-Dclick=true] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Counts of dialogs and toasts already printed; report moves them forward so that nothing is
     * printed twice across the steps of one run.
     */
    private static int dialogs, toasts;

    @Test
    public void start() throws Exception {
        // Registered before the activity exists, so the media-mounted broadcast sent below reaches
        // the app's receivers.
        registerReceivers(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        // Taken right after setup, before await, so the picture shows the boot screen ahead of any
        // dialog from the first load.
        save(activity.getWindow().getDecorView(), "screen");
        await(Launcher::report);
        String disk = System.getProperty("udisk");
        if (disk != null) {
            activity.getApplicationContext().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + new File(disk).getAbsolutePath())));
            await(Launcher::report);
        }
        // Boolean.getBoolean is true only when the system property "click" equals "true", ignoring
        // case.
        if (Boolean.getBoolean("click")) {
            ((View) activity.findViewById(R.id.title).getParent()).performClick();
            await(Launcher::report);
        }
        // The activity is torn down through all of its lifecycle steps, and the await then lets
        // the handler thread finish any cleanup it was sent, so the count printed next shows what
        // that cleanup left.
        controller.pause().stop().destroy();
        await(Launcher::report);
        System.out.println("plugins left: " + PluginManager.getInstance().getInstalledPackages(0).size());
    }

    /** The host's part that Robolectric leaves out: the manifest's receivers, with their whole intent filters. */
    static void registerReceivers(Context context) throws Exception {
        // For each receiver named in the manifest, one new instance is registered per intent
        // filter. The class needs a public no-argument constructor, or the reflective call throws
        // out of this method.
        PackageManager packageManager = context.getPackageManager();
        for (ActivityInfo receiver : packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            for (IntentFilter filter : shadowOf(packageManager).getIntentFiltersForReceiver(new ComponentName(context, receiver.name))) {
                context.registerReceiver((BroadcastReceiver) Class.forName(receiver.name).getConstructor().newInstance(),
                        filter, Context.RECEIVER_EXPORTED);
            }
        }
    }

    /** Runs the main looper until the app's handler thread has done all that was sent to it, or has ended. */
    static void await(Runnable watch) throws Exception {
        // Idling first lets tasks already queued on the main thread post their work to the handler
        // before the marker below is queued behind it.
        shadowOf(getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        Thread thread = MainActivity.getHandler().getLooper().getThread();
        // The handler's looper runs messages in order, so this countdown fires only after
        // everything posted before it; work posted later is not waited for.
        MainActivity.getHandler().post(done::countDown);
        // Each round idles the main looper, because handler work may post back to it, and calls
        // the watcher so that dialogs are seen while they are still shown. Polling every 50 ms
        // stops once the marker has run, or once the handler thread has died and the marker can
        // never run.
        do {
            shadowOf(getMainLooper()).idle();
            watch.run();
        } while (!done.await(50, TimeUnit.MILLISECONDS) && thread.isAlive());
        // A last idle and watch catch main-thread work posted by the final handler task.
        shadowOf(getMainLooper()).idle();
        watch.run();
    }

    private static void report() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Picks up at the first dialog not yet printed; for example, with 1 already printed and 3
        // now shown, it prints indices 1 and 2 and leaves the count at 3.
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            TextView title = dialog.findViewById(R.id.dialog_title);
            TextView msg = dialog.findViewById(R.id.msg);
            // The title view is expected to be present in every dialog, while the message view may
            // be missing.
            System.out.println("dialog: " + title.getText() + (msg == null ? "" : " / " + msg.getText()));
            save(dialog.getWindow().getDecorView(), "dialog" + dialogs);
        }
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            System.out.println("toast: " + ((TextView) shownToasts.get(toasts).getView().findViewById(R.id.msg)).getText());
        }
    }

    /**
     * Any IOException is wrapped as unchecked because report, which calls this method, runs as a
     * Runnable and cannot declare a checked exception.
     */
    private static void save(View view, String name) {
        if (view.getWidth() == 0) { // a dialog dismissed before it was laid out
            // Measured at an exact 300 px width with a free height, because Bitmap.createBitmap
            // rejects a width of zero.
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
