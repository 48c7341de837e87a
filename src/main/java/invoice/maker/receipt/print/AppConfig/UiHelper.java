/*
 * Groups small view helpers: enabling a button from an EditText's content, hiding the soft
 * keyboard for a view's window, and a shared Glide RequestOptions for round avatar images.
 */
package invoice.maker.receipt.print.AppConfig;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import invoice.maker.receipt.print.R;

public class UiHelper {

    public static String currencyFlagBaseUrl = "https://assets.example/Currency-Flags/";

    // Enables the button only when the text field holds something other than spaces
    public void updateButtonState(Context context, EditText editText, Button button) {
        // Only plain spaces are removed, so "  " disables the button while a lone tab or newline
        // still enables it.
        String name = editText.getText().toString().replace(" ", "");
        boolean isEnabled = false;
        int enabledColor = context.getResources().getColor(R.color.colorWhite);
        int disabledColor = context.getResources().getColor(R.color.colordiselect);
        if (name.length() > 0) {
            button.setTextColor(enabledColor);
            isEnabled = true;
        } else {
            button.setTextColor(disabledColor);
        }
        button.setEnabled(isEnabled);
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects which window's keyboard is hidden. Flag 0 asks for no
        // special hiding behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public RequestOptions getDefaultImageOptions() {
        // centerCrop fills the target first, then circleCrop cuts the round shape. ic_account
        // shows until loading ends, and each call builds a new options object.
        return new RequestOptions().centerCrop().circleCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.ic_account);
    }
}
