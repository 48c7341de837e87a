/*
 * Builds a title-less, cancelable Dialog from the progress layout in the constructor and lets
 * callers dismiss it later. requestWindowFeature has to run before setContentView, which fixes the
 * order of the constructor's steps.
 */
package invoice.maker.receipt.print.AppConfig;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import invoice.maker.receipt.print.R;

public class ProgressDialogHelper {
    private Dialog dialog;

    public ProgressDialogHelper(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prograss_dialog);
        dialog.setCancelable(true);
    }

    public void dismissProgress() {
        dialog.dismiss();
    }
}
