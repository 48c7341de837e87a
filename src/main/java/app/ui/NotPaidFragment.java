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
    List<String> selectedIds;
    List<Integer> selectedPositions;
    String selectedIdsCsv = "";
    boolean reloadOnResume;

    public static NotPaidFragment newInstance() {
        NotPaidFragment fragment = new NotPaidFragment();
        fragment.r1(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.not_paid_fragment, container, false);

        invoices = new ArrayList<>();
        selectedIds = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        layoutManager = new LinearLayoutManager(l());

        amountView = rootView.findViewById(R.id.AmountView);
        amountText = rootView.findViewById(R.id.AmountText);
        errorView = rootView.findViewById(R.id.ErrorView);

        selectAllCheck = rootView.findViewById(R.id.toolbar_all_cb);
        cancelText = rootView.findViewById(R.id.toolbar_cancel_tv);
        deleteText = rootView.findViewById(R.id.toolbar_delete_tv);

        selectionToolbar = rootView.findViewById(R.id.custom_toolbar_multiple_selection);

        recyclerView = rootView.findViewById(R.id.ITEMS_RECLYER);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InvoiceListAdapter(l(), invoices) {
            @Override
            public void onItemSelected(int pos) {
                try {
                    ((AppCompatActivity) NotPaidFragment.this.l()).L().k();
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
                        if (allSelected) {
                            allSelected = false;
                            selectAllCheck.setChecked(allSelected);
                        }
                        selectedIds.remove(String.valueOf(invoices.get(pos).getNumber()));
                        selectedPositions.remove((Integer) pos);
                    }
                } else {
                    try {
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

        if (!EventBus.c().j(this)) {
            EventBus.c().p(this);
        }

        return rootView;
    }

    // Reloads the list unless it was just loaded in onCreateView
    @Override
    public void F0() {
        super.F0();
        if(!reloadOnResume)
            updateTotals();
        reloadOnResume = false;
        if(invoices.size() > 0) {
            errorView.setVisibility(View.GONE);
            amountView.setVisibility(View.VISIBLE);
        } else  {
            errorView.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void p0() {
        super.p0();
        if (EventBus.c().j(this)) {
            EventBus.c().r(this);
        }
    }

    @Override
    public void u0(boolean visible) {
        super.u0(visible);
        if(visible)
            exitSelectionMode();
        else
            updateTotals();
    }

    public void exitSelectionMode() {
        try{
            if(adapter.selectionMode) {
                ((AppCompatActivity)l()).L().x();
                selectionToolbar.setVisibility(View.GONE);
                if (selectAllCheck.isChecked()) {
                    selectAllCheck.setChecked(false);
                    allSelected = false;
                }
                for (int i = 0; i < invoices.size(); i++)
                    invoices.get(i).setSent(false);
                adapter.selectionMode = false;
                adapter.h();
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

        WorkManager.getInstance(j1()).enqueue(oneTimeWorkRequest);
    }

    public void deleteSelectedInvoices(){
        selectedIdsCsv = TextUtils.join(",", selectedIds);
        new InvoiceDatabase(l()).deleteInvoices(selectedIds);
        enqueueDeleteWork(selectedIdsCsv);
        ((AppCompatActivity)l()).L().x();
        selectionToolbar.setVisibility(View.GONE);
        adapter.selectionMode = false;
        selectedIds.clear();
        selectedPositions.clear();
        updateTotals();
    }

    public void showDeleteConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(j1(), R.style.AppCompatAlertDialogStyle);
            alertDialog.l(R.string.confirmation);
            alertDialog.f(R.string.delete_confirmation_message);
            alertDialog.j(J().getString(R.string.Delete), (dialog, which) -> onDeleteConfirmed(dialog, which));
            alertDialog.h(J().getString(R.string.Cancel), (dialog, which) -> dialog.dismiss());
            alertDialog.n();
        }catch(Resources.NotFoundException exception){
            exception.printStackTrace();
        }
    }

    public void openInvoice(int pos) {
        Invoice invoice = invoices.get(pos);
        Intent intent = new Intent(l(), InvoiceViewActivity.class);
        intent.putExtra("Model", invoice);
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
        adapter.h();
    }

    private void onCancelClicked(View view) {
        exitSelectionMode();
    }

    private void onDeleteClicked(View view) {
        if (selectedIds.size() > 0)
            showDeleteConfirmation();
        else
            Toast.makeText(j1(), P(R.string.please_select_invoice_to_delete), Toast.LENGTH_SHORT).show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteSelectedInvoices();
        dialog.dismiss();
    }

    private void updateTotals() {
        invoices.clear();
        invoices.addAll(new InvoiceDatabase(l()).getUnpaidInvoices());
        adapter.h();
        double amountSum = 0;
        for (Invoice invoice : invoices)
            amountSum += Double.parseDouble(invoice.getBalance());

        if (amountSum < 0) {
            amountText.setTextColor(J().getColor(R.color.colorRed));
            amountText.setText(P(R.string.NotPaid) + ": -" + new AppPreferences(w()).getCurrencyObject() + new DecimalFormat("##.##").format(amountSum).replace("-",""));
        }
        else {
            amountText.setTextColor(J().getColor(R.color.colorblack));
            amountText.setText(P(R.string.NotPaid) + ": " + new AppPreferences(w()).getCurrencyObject() + new DecimalFormat("##.##").format(amountSum));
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
