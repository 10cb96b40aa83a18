/*
 * Progress dialog that puts its message in the title slot of MySettingDialog, with the
 * my_progress_dialog layout as its body. MsgDialog shows it while a plugin is being installed.
 */
package com.pelmezo.ktv.thunderboot.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmezo.ktv.thunderboot.R;

public class ProgressBarDialog extends MySettingDialog  {

    /**
     * The text is stored under TITLE_DATE, so it shows as the custom title; no message argument is
     * set.
     */
    public static ProgressBarDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putSerializable(TITLE_DATE, title);
        ProgressBarDialog fragment = new ProgressBarDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog createDialog() {
        // Inflated with no parent because AlertDialog attaches the view itself.
        View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.my_progress_dialog, null);
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(progressView)
                .create();
    }
}
