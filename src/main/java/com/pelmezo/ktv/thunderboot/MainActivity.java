/*
 * Sets up the host screen and runs all plugin launching on one background thread. onCreate
 * initializes the plugin framework and AppHelper, starts a HandlerThread and queues a launch. The
 * media receiver, clicks and onDestroy post launch or remove messages to the same static handler,
 * so installs and removals run one at a time in arrival order. A launch takes the first APK found,
 * clears the installed plugins, installs the APK, checks its signature and starts it. Each failure
 * is reported through MsgDialog.
 */
package com.pelmezo.ktv.thunderboot;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.morgoo.droidplugin.pm.PluginManager;
import com.pelmezo.ktv.thunderboot.dialog.MsgDialog;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private HandlerThread handlerThread ;
    public final static int LUNCH_APP = 0;
    public final static int REMOVE_APP = 1;
    /**
     * Static so UDiskBroadcastReceiver can reach it; it stays null until the first onCreate runs.
     */
    private static LunchAppHandler handler;

    public static LunchAppHandler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // PluginManager and AppHelper must be ready before the first LUNCH_APP message is handled,
        // because the handler and the dialogs use both.
        PluginManager.getInstance().init(getApplicationContext());
        AppHelper.getInstance().setContext(getApplicationContext());
        AppHelper.getInstance().setFragmentManager(getSupportFragmentManager());
        handlerThread = new HandlerThread("ThunderBoot");
        handlerThread.start();
        handler = new LunchAppHandler(handlerThread.getLooper());

        // Drops any launch still queued before adding a new one, so at most one launch is pending.
        handler.removeMessages(LUNCH_APP);
        handler.sendEmptyMessage(LUNCH_APP);

        TextView textView = findViewById(R.id.title);
        textView.setText(AppHelper.getInstance().getAppName() + " V" + AppHelper.getInstance().getVerName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The removal is queued before the quit runnable, and the looper handles them in that
        // order, so plugins are removed before the thread stops.
        handler.sendEmptyMessage(REMOVE_APP);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handlerThread.quit();
            }
        });
    }

    /**
     * Queues removal of the running plugin, cancels pending launches but not that removal, and
     * queues a fresh launch, so a click reinstalls and restarts from the disk.
     */
    @Override
    public void onClick(View v) {
        handler.sendEmptyMessage(REMOVE_APP);
        handler.removeMessages(LUNCH_APP);
        handler.sendEmptyMessage(LUNCH_APP);
    }

    class LunchAppHandler extends Handler{
        public LunchAppHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Refreshes the static context that PluginHelper uses to start activities and read
            // signatures.
            PluginHelper helper = PluginHelper.getInstance(getApplicationContext());

            switch (msg.what) {
                case LUNCH_APP:
                    // When several APKs are found, only the first path is used.
                    ArrayList<String> apkList = Utils.getPluginAppPaths();
                    if(apkList.size() > 0) {
                        // Clears older plugins first, so that getPackageName, which takes the
                        // first installed package, finds the one about to be installed.
                        helper.removeAllPlugin();
                        // install app
                        File file = new File(apkList.get(0));
                        String appName = file.getName();
                        MsgDialog.showProgressBarDialog( "加载" + appName + "中...");

                        int iResult = helper.installPlugin(apkList.get(0));
                        if(iResult != 0) {
                            MsgDialog.showTextMsgDialog( appName, "程序加载失败:" + iResult + "!");
                            // This skips the final hide, but showTextMsgDialog has already
                            // replaced the progress dialog and hides its own message after four
                            // seconds.
                            break;
                        }

                        if(helper.checkApp() == false) {
                            MsgDialog.showTextMsgDialog( appName, "程序签名检验失败");
                            // A package that fails the signature check is deleted at once, so it
                            // is not left installed.
                            helper.removeAllPlugin();
                        } else {
                            //start app
                            iResult = helper.startPlugin();
                            if(iResult != 0) {
                                MsgDialog.showTextMsgDialog(appName, "程序启动失败:" + iResult + "!");

                            } else {
                                ToastUtils.showTextToast(MainActivity.this, file.getName() + " 启动中...");
                            }
                        }
                    } else {
                        MsgDialog.showTextMsgDialog( "寻找程序", "没有找到可以启动的程序");
                    }
                    // Hides the progress dialog on success; after a text message this does
                    // nothing, because showTextMsgDialog already hid it.
                    MsgDialog.hideMsgDialog();
                    break;
                case REMOVE_APP:
                    //uninstall app
                    helper.removeAllPlugin();
                    break;
                default:
                    break;
            }
        }
    }
}
