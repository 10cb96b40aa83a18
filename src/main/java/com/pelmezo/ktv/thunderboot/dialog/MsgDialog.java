/*
 * Keeps at most one dialog on screen, either a progress dialog or a text message, held in static
 * fields. Each show first hides whatever is showing. showTextMsgDialog then blocks the calling
 * thread for four seconds and hides its own message, so callers get control back with nothing
 * showing.
 */
package com.pelmezo.ktv.thunderboot.dialog;

import com.pelmezo.ktv.thunderboot.AppHelper;

public class MsgDialog {
    // Dialog
    private static TextMsgDialog textMsgDialog = null;
    /**
     * hideMsgDialog sets both fields to null after dismissing, so a later hide does not dismiss
     * the same dialog twice.
     */
    private static ProgressBarDialog progressBarDialog = null;

    public static void showProgressBarDialog( final String msg){
        try {
            MsgDialog.hideMsgDialog();
            progressBarDialog = ProgressBarDialog.newInstance(msg);
            progressBarDialog.show(AppHelper.getInstance().getFragmentManager(), "MySetting");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void showTextMsgDialog( String title, String msg) {

        try {
            MsgDialog.hideMsgDialog();
            textMsgDialog = TextMsgDialog.newInstance(title, msg);
            // Every message is shown with type FAIL, so it takes the accent colour.
            textMsgDialog.setType(TextMsgDialog.MsgType.FAIL);
            textMsgDialog.show(AppHelper.getInstance().getFragmentManager(), "MySetting");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            // Blocks the caller, which in MainActivity is the launcher thread, so queued launch
            // and remove messages wait these four seconds.
            Thread.sleep(4 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MsgDialog.hideMsgDialog();
    }

    public static void hideMsgDialog(){
        try {
            if(textMsgDialog != null) {
                textMsgDialog.dismiss();
                textMsgDialog = null;
            }
            if(progressBarDialog != null) {
                progressBarDialog.dismiss();
                progressBarDialog = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


}
