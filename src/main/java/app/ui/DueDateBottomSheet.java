/*
 * Shows a bottom sheet of due-date choices and writes the choice both into a caller-supplied
 * TextView and into NewInvoiceActivity.dueTerm. newInstance must run first, because it stores the
 * target view and the base date in static fields that onCreateView copies into a Calendar. The
 * three fixed-term rows add 10, 15 or 30 days to that base and show the formatted date. The other
 * two rows show a text label instead. Every choice then dismisses the sheet, and onDismiss clears
 * the stored view.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import invoice.maker.receipt.print.Activity.NewInvoiceActivity;
import invoice.maker.receipt.print.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class DueDateBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    TextView NoDueDate;
    TextView OnRecipt;
    TextView Days10;
    TextView Days15;
    TextView Days30;
    /**
     * Base date in epoch milliseconds. It is static, so every instance shares it, and it is read
     * only when a view is created.
     */
    public static long selectedDateMillis;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    public static TextView dueDateView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int defStyle = R.style.BaseBottomSheetDialogLIGHT;
        // setStyle runs before super.onCreateDialog so that the dialog is built with this theme
        // rather than the default one.
        setStyle(STYLE_NORMAL, defStyle);
        return super.onCreateDialog(savedInstanceState);
    }

    public static DueDateBottomSheet newInstance(TextView dueDateView, long millis) {
        DueDateBottomSheet.dueDateView = dueDateView;
        selectedDateMillis = millis;
        return new DueDateBottomSheet();
    }

    /**
     * Moves the calendar forward from the base date. For example, a base on the 25th of a 30-day
     * month plus 10 days shows the 5th of the next month. The sheet closes after one choice, so
     * additions never pile up on one calendar.
     */
    public void addDays(int day) {
        calendar.add(Calendar.DATE, day);
        dueDateView.setText(dateFormat.format(calendar.getTimeInMillis()));
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.duedate_bottomsheet, container, false);
        // Makes the window background transparent so that only the inflated layout's own
        // background shows.
        Objects.requireNonNull(requireDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        NoDueDate = view.findViewById(R.id.NoDueDate);
        OnRecipt = view.findViewById(R.id.OnReceipt);
        Days10 = view.findViewById(R.id.Days10);
        Days15 = view.findViewById(R.id.Days15);
        Days30 = view.findViewById(R.id.Days30);

        // The month abbreviation follows the device's default locale, so the shown text varies by
        // language.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedDateMillis);

        NoDueDate.setOnClickListener(this);
        OnRecipt.setOnClickListener(this);
        Days10.setOnClickListener(this);
        Days15.setOnClickListener(this);
        Days30.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the static target so the view is not held after the sheet closes. A fresh
        // newInstance call must set it again before the next showing, or a click would dereference
        // null.
        dueDateView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.NoDueDate:
                // The dueTerm codes written here are "No", "OnReceipt", "10", "15" and "30". Only
                // the day-count codes also change the displayed date.
                NewInvoiceActivity.dueTerm = "No";
                dueDateView.setText(getString(R.string.Line));
                dismiss();
                break;
            case R.id.OnReceipt:
                NewInvoiceActivity.dueTerm = "OnReceipt";
                dueDateView.setText(getString(R.string.OnReceipt));
                dismiss();
                break;
            case R.id.Days10:
                NewInvoiceActivity.dueTerm = "10";
                addDays(10);
                break;
            case R.id.Days15:
                NewInvoiceActivity.dueTerm = "15";
                addDays(15);
                break;
            case R.id.Days30:
                NewInvoiceActivity.dueTerm = "30";
                addDays(30);
                break;
        }
    }
}
