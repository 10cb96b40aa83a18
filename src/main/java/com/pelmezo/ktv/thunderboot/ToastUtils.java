/*
 * Shows a short custom toast at the bottom centre, using the same layout as the text dialogs. The
 * work is posted through runOnUiThread, so the launcher's background thread can call it.
 */
package com.pelmezo.ktv.thunderboot;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    public static void showTextToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(activity.getApplicationContext());

                // Inflated with no parent because the toast supplies its own window; only the
                // R.id.msg text is filled in.
                View toastView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.my_text_dialog, null);
                TextView textView = toastView.findViewById(R.id.msg);

                textView.setText(msg);
                toast.setView(toastView);
                //显示时间
                toast.setDuration(Toast.LENGTH_SHORT);
                //位置
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }
}
