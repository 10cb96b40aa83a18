/*
 * Base DialogFragment for the app's dialogs. It reads title, message and edit text from the
 * fragment arguments, fills a shared title view, then has the subclass build the dialog and gives
 * it a rounded background. Instances must come from a factory that sets arguments, because
 * onCreateDialog reads getArguments with no null check.
 */
package com.pelmezo.ktv.thunderboot.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.ktv.thunderboot.AppHelper;
import com.pelmezo.ktv.thunderboot.R;

public abstract class MySettingDialog extends DialogFragment{

    private static final String TAG = "MySettingDialog";
    /**
     * Argument keys; values are stored as Serializable and cast back to String.
     */
    protected static final String TITLE_DATE = "TITLE_DATE";
    protected static final String MSG_DATE = "MSG_DATE";
    protected static final String EDIT_DATE = "EDIT_DATE";


    protected String title;
    protected String msg;
    protected String editText;
    protected View titleView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        this.title = (String) getArguments().getSerializable(TITLE_DATE);
        this.msg = (String) getArguments().getSerializable(MSG_DATE);
        // A key that is missing gives null; for example, a ProgressBarDialog has a null msg.
        this.editText = (String) getArguments().getSerializable(EDIT_DATE);

        titleView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog_title, null);
        TextView textView = titleView.findViewById(R.id.dialog_title);
        textView.setText(this.title);

        // Called after titleView and the text fields are set, so subclasses can use them as the
        // custom title and body.
        Dialog dialog = createDialog();

        // The background is set after createDialog, because the window exists only once the dialog
        // has been built.
        dialog.getWindow().setBackgroundDrawable(AppHelper.getInstance().getDrawable(R.drawable.radius_dialog));

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    public abstract Dialog createDialog();
}
