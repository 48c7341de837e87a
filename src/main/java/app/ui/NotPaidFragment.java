/*
 * Lists the invoices that the local database reports as unpaid and shows their summed balance in a
 * colored header line, or an empty-state view when there are none. The adapter's callbacks drive a
 * multi-select mode: it hides the action bar, shows a custom toolbar, and tracks the chosen
 * invoice numbers and row positions in two parallel lists. Deleting removes the chosen invoices
 * from the local database first, then queues a network-bound background job with the same numbers.
 * The list is reloaded on resume, when the fragment is shown again, after a deletion, and whenever
 * a String event is posted on EventBus.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.adapters.InvoiceListAdapter;
import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;

import invoice.maker.receipt.print.Activity.InvoiceViewActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;
import invoice.maker.receipt.print.Sync.WorkManagerForDeletion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotPaidFragment extends Fragment {

    RecyclerView recyclerView;
    InvoiceListAdapter adapter;
    LinearLayoutManager layoutManager;
    View rootView;
    RelativeLayout amountView;
    TextView amountText;
    RelativeLayout errorView;
    LinearLayout selectionToolbar;
    ArrayList<Invoice> invoices;
    CheckBox selectAllCheck;
    TextView deleteText;
    TextView cancelText;
    boolean allSelected = false;
    /**
     * Invoice numbers of the chosen rows, kept as strings. selectedPositions holds the matching
     * row indexes.
     */
    List<String> selectedIds;
    List<Integer> selectedPositions;
    String selectedIdsCsv = "";
    /**
     * Set after onCreateView loads the list, so the first onResume that follows skips a second
     * database read.
     */
    boolean reloadOnResume;

    public static NotPaidFragment newInstance() {
        NotPaidFragment fragment = new NotPaidFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.not_paid_fragment, container, false);

        invoices = new ArrayList<>();
        selectedIds = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());

        amountView = rootView.findViewById(R.id.AmountView);
        amountText = rootView.findViewById(R.id.AmountText);
        errorView = rootView.findViewById(R.id.ErrorView);

        selectAllCheck = rootView.findViewById(R.id.toolbar_all_cb);
        cancelText = rootView.findViewById(R.id.toolbar_cancel_tv);
        deleteText = rootView.findViewById(R.id.toolbar_delete_tv);

        selectionToolbar = rootView.findViewById(R.id.custom_toolbar_multiple_selection);

        recyclerView = rootView.findViewById(R.id.ITEMS_RECLYER);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InvoiceListAdapter(getActivity(), invoices) {
            @Override
            public void onItemSelected(int pos) {
                // Any exception here, such as a missing action bar, is printed and skips the
                // remaining steps, including recording the row.
                try {
                    ((AppCompatActivity) NotPaidFragment.this.getActivity()).getSupportActionBar().hide();
                    selectionToolbar.setVisibility(View.VISIBLE);
                    selectedIds.add(String.valueOf(invoices.get(pos).getNumber()));
                    selectedPositions.add(pos);
                }catch (Exception e){
                    System.out.println("Action bar Null " + e);
                }
            }

            @Override
            public void onSelectionChanged(int pos, boolean selectionMode, boolean isItemsSelected) {
                if (selectionMode) {
                    if (isItemsSelected) {
                        selectedIds.add(String.valueOf(invoices.get(pos).getNumber()));
                        selectedPositions.add(pos);
                    } else {
                        // Deselecting one row while select-all is on also unchecks the select-all
                        // box, because the selection is no longer complete.
                        if (allSelected) {
                            allSelected = false;
                            selectAllCheck.setChecked(allSelected);
                        }
                        selectedIds.remove(String.valueOf(invoices.get(pos).getNumber()));
                        // The Integer cast makes this call List.remove(Object), which removes the
                        // value pos. Without it, remove(int) would remove the element at index
                        // pos.
                        selectedPositions.remove((Integer) pos);
                    }
                } else {
                    try {
                        // Outside selection mode a tap opens the invoice. A stale position is
                        // caught and printed instead of crashing.
                        openInvoice(pos);
                    } catch(NullPointerException | IndexOutOfBoundsException exception ) {
                        exception.printStackTrace();
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
        reloadOnResume = true;
        updateTotals();
        setupListeners();

        // The guard avoids registering twice, which EventBus rejects with an exception, in case
        // the view is recreated while the fragment lives on. The matching unregister happens in
        // onDestroy, not when the view is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    // Reloads the list unless it was just loaded in onCreateView
    @Override
    public void onResume() {
        super.onResume();
        if(!reloadOnResume)
            updateTotals();
        reloadOnResume = false;
        // Repeats the empty-state switch so that the visibility is right even when the reload
        // above was skipped.
        if(invoices.size() > 0) {
            errorView.setVisibility(View.GONE);
            amountView.setVisibility(View.VISIBLE);
        } else  {
            errorView.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // The framework passes true when the fragment is being hidden. Hiding leaves selection
        // mode, and showing again reloads the list.
        if(visible)
            exitSelectionMode();
        else
            updateTotals();
    }

    public void exitSelectionMode() {
        try{
            // Does nothing unless the adapter is in selection mode.
            if(adapter.selectionMode) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                selectionToolbar.setVisibility(View.GONE);
                if (selectAllCheck.isChecked()) {
                    selectAllCheck.setChecked(false);
                    allSelected = false;
                }
                // Clears the flag set through setSent on every row, which onSelectAllChanged uses
                // to mark rows as chosen.
                for (int i = 0; i < invoices.size(); i++)
                    invoices.get(i).setSent(false);
                adapter.selectionMode = false;
                adapter.notifyDataSetChanged();
                selectedIds.clear();
                selectedPositions.clear();
            }
        }catch (Exception e){
            System.out.println("Action bar Null " + e);
        }
    }

    @Subscribe(
            priority = 1,
            threadMode = ThreadMode.MAIN
    )
    public void onEventReceived(String event) {
        updateTotals();
    }

    /**
     * The job receives the comma-joined invoice numbers under "DATA_OBJECT". It stays queued until
     * a network connection is available. The tag lets other code find or cancel all queued
     * deletion jobs.
     */
    public void enqueueDeleteWork(String ids) {
        Data data = new Data.Builder()
                .putString("DATA_OBJECT", ids)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        WorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(WorkManagerForDeletion.class)
                .setInputData(data)
                .setConstraints(constraints)
                .addTag("delete_invoices")
                .build();

        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
    }

    public void deleteSelectedInvoices(){
        // The IDs are joined before the list is cleared below. For example, numbers 12 and 15
        // become "12,15".
        selectedIdsCsv = TextUtils.join(",", selectedIds);
        // The local rows go first, so the updateTotals reload at the end no longer shows them,
        // even before the remote job runs.
        new InvoiceDatabase(getActivity()).deleteInvoices(selectedIds);
        enqueueDeleteWork(selectedIdsCsv);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        selectionToolbar.setVisibility(View.GONE);
        adapter.selectionMode = false;
        selectAllCheck.setChecked(false);
        allSelected = false;
        selectedIds.clear();
        selectedPositions.clear();
        updateTotals();
    }

    public void showDeleteConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(R.string.confirmation);
            alertDialog.setMessage(R.string.delete_confirmation_message);
            // Only the Delete button leads to deleteSelectedInvoices. Cancel just closes the
            // dialog and keeps the selection.
            alertDialog.setPositiveButton(getResources().getString(R.string.Delete), (dialog, which) -> onDeleteConfirmed(dialog, which));
            alertDialog.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }catch(Resources.NotFoundException exception){
            exception.printStackTrace();
        }
    }

    public void openInvoice(int pos) {
        Invoice invoice = invoices.get(pos);
        Intent intent = new Intent(getActivity(), InvoiceViewActivity.class);
        // The Invoice object itself travels in the intent, so it has to be a type that putExtra
        // accepts. The "update" type is a fixed string passed to the viewer.
        intent.putExtra("Model", invoice);
        intent.putExtra("type", "update");
        startActivity(intent);
    }

    public void setupListeners() {
        selectAllCheck.setOnClickListener(view -> onSelectAllChanged(view));
        cancelText.setOnClickListener(view -> onCancelClicked(view));
        deleteText.setOnClickListener(view -> onDeleteClicked(view));
    }

    private void onSelectAllChanged(View view) {
        if ( selectAllCheck.isChecked()) {
            allSelected = true;
            // The lists are cleared before being refilled, so toggling select-all repeatedly never
            // adds duplicates.
            selectedIds.clear();
            selectedPositions.clear();
            for (int i = 0; i < invoices.size(); i++) {
                invoices.get(i).setSent(true);
                selectedPositions.add(i);
                selectedIds.add(invoices.get(i).getNumber());
            }
        } else {
            allSelected = false;
            for (int i = 0; i < invoices.size(); i++)
                invoices.get(i).setSent(false);

            selectedIds.clear();
            selectedPositions.clear();
        }
        adapter.notifyDataSetChanged();
    }

    private void onCancelClicked(View view) {
        exitSelectionMode();
    }

    private void onDeleteClicked(View view) {
        // With nothing selected, a toast is shown instead of the confirmation dialog.
        if (selectedIds.size() > 0)
            showDeleteConfirmation();
        else
            Toast.makeText(requireContext(), getString(R.string.please_select_invoice_to_delete), Toast.LENGTH_SHORT).show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteSelectedInvoices();
        dialog.dismiss();
    }

    private void updateTotals() {
        // Replaces the contents of the same list object the adapter holds, rather than assigning a
        // new list, so notifyDataSetChanged refers to the fresh data.
        invoices.clear();
        invoices.addAll(new InvoiceDatabase(getActivity()).getUnpaidInvoices());
        adapter.notifyDataSetChanged();
        double amountSum = 0;
        for (Invoice invoice : invoices)
            amountSum += Double.parseDouble(invoice.getBalance());

        // A negative sum is drawn in red with the sign moved before the currency. For example,
        // balances "10.5" and "-20" sum to -9.5 and display as "-", the currency, then "9.5". The
        // "##.##" pattern keeps at most two decimals and drops trailing zeros, so 7.0 shows as
        // "7".
        if (amountSum < 0) {
            amountText.setTextColor(getResources().getColor(R.color.colorRed));
            amountText.setText(getString(R.string.NotPaid) + ": -" + new AppPreferences(getContext()).getCurrencyObject() + new DecimalFormat("##.##").format(amountSum).replace("-",""));
        }
        else {
            amountText.setTextColor(getResources().getColor(R.color.colorblack));
            amountText.setText(getString(R.string.NotPaid) + ": " + new AppPreferences(getContext()).getCurrencyObject() + new DecimalFormat("##.##").format(amountSum));
        }
        if(invoices.size() > 0) {
            errorView.setVisibility(View.GONE);
            amountView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.GONE);
        }
    }
}
