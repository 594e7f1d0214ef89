/*
 * Wraps an AlertDialog showing one message with an Ok button: the constructor only builds it,
 * show() displays it, and pressing Ok routes to onClick, which cancels it.
 */
package app.loan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageDialog implements DialogInterface.OnClickListener {

    private AlertDialog dialog;

    public MessageDialog(Activity activity, String msg) {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", this);

    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.cancel();
    }
}
