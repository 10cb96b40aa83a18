/*
 * Message dialog that colours its text by type: FAIL uses the accent colour, SUCCESS a green, and
 * INFO keeps the layout's default. The type is saved both in a field and in the arguments bundle.
 * When the fragment is re-created only the arguments are restored, so the bundle copy keeps the
 * type.
 */
package com.pelmezo.ktv.thunderboot.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.ktv.thunderboot.AppHelper;
import com.pelmezo.ktv.thunderboot.R;

public class TextMsgDialog extends MySettingDialog  {

    private static final String TYPE_DATE = "TYPE_DATE";

    public enum MsgType {SUCCESS, FAIL, INFO}
    /**
     * Stays INFO when setType is never called.
     */
    public MsgType type = MsgType.INFO;

    public static TextMsgDialog newInstance(String title, String msg) {
        Bundle args = new Bundle();
        args.putSerializable(TITLE_DATE, title);
        args.putSerializable(MSG_DATE, msg);
        TextMsgDialog fragment = new TextMsgDialog();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Call only after newInstance: it writes into the arguments bundle set there, and a fragment
     * with no arguments has nothing to write into.
     */
    public void setType(MsgType type) {
        this.type = type;
        getArguments().putSerializable(TYPE_DATE, type);
    }

    @Override
    public Dialog createDialog() {
        return createTextMsgDialog();
    }

    private Dialog createTextMsgDialog() {
        // Takes the type from the arguments, which covers a re-created fragment whose field has
        // reset to INFO.
        if(getArguments().containsKey(TYPE_DATE)) {
            this.type = (MsgType) getArguments().getSerializable(TYPE_DATE);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_text_dialog, null);

        TextView textView = view.findViewById(R.id.msg);
        textView.setText(this.msg);
        // INFO matches neither branch and keeps the layout's text colour.
        if(type == MsgType.FAIL) {
            textView.setTextColor(AppHelper.getInstance().getColor(R.color.colorAccent));
        }else if(type == MsgType.SUCCESS) {
            textView.setTextColor(AppHelper.getInstance().getColor(R.color.color_00EE00));

        }

        // Uses the shared title view from MySettingDialog as the custom title, with the message
        // layout as the body.
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(this.titleView)
                .setView(view)
                .create();
    }
}
