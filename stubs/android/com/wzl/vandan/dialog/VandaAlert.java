// Stands in for the app's in-house dialog library "VandaAlert" (com.wzl.vandan.dialog), which no registry serves.
package com.wzl.vandan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The app's dialogs, built in code. */
public class VandaAlert {

    public interface OnOk {
        void setOk(Dialog dialog);

        void setCancel(Dialog dialog);
    }

    public interface PhotoDialogInterface {
        void takingPicture(Dialog dialog);

        void takingCellPicture(Dialog dialog);

        void cancel(Dialog dialog);
    }

    /** A spinner with msg under it (none when msg is empty); back closes it, touches outside do not. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        if (msg != null && msg.length() > 0) {
            TextView text = new TextView(context);
            text.setText(msg);
            layout.addView(text);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Asks msg with OK (setOk) and cancel (setCancel) buttons; either button also closes the dialog. */
    public static Dialog CreateOKorNODialog(Context context, String msg, final OnOk onOk) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.setOk((Dialog) dialog);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.setCancel((Dialog) dialog);
                    }
                })
                .create();
    }

    /** Offers camera (takingPicture), album (takingCellPicture) and cancel (also on back). */
    public static Dialog createPhotoDialog(Context context, final PhotoDialogInterface photoDialogInterface) {
        return new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            photoDialogInterface.takingPicture((Dialog) dialog);
                        } else if (which == 1) {
                            photoDialogInterface.takingCellPicture((Dialog) dialog);
                        } else {
                            photoDialogInterface.cancel((Dialog) dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        photoDialogInterface.cancel((Dialog) dialog);
                    }
                })
                .create();
    }
}
