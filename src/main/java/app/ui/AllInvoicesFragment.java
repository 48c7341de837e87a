/*
 * Lists every invoice from InvoiceDatabase in a RecyclerView and shows the sum of their balances,
 * in red when negative, or an empty view when there are none. updateAmountTotal is the reload
 * path. It runs on creation, on later resumes, when the fragment is shown again, after deletion,
 * and when an EventBus String containing END arrives. A multi-select mode, driven by the adapter
 * callbacks and the select-all checkbox, keeps parallel lists of selected invoice numbers and
 * positions. A confirmed deletion removes them locally, queues a network deletion through
 * WorkManager and reloads. With ads enabled, opening or creating an invoice may first show an
 * interstitial, and the navigation runs when it closes.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import androidx.fragment.app.FragmentActivity;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import invoice.maker.receipt.print.Activity.InvoiceViewActivity;
import invoice.maker.receipt.print.Activity.NewInvoiceActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;
import invoice.maker.receipt.print.Sync.WorkManagerForDeletion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllInvoicesFragment extends Fragment {

    /**
     * Shared with the adapter by reference. After onCreateView it is only cleared and refilled,
     * never reassigned, so the adapter keeps seeing the current rows.
     */
    ArrayList<Invoice> invoices;
    InvoiceListAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Invoice selectedInvoice;
    RelativeLayout amountView, errorView;
    TextView amountTextView, cancelTextView, deleteTextView;
    CheckBox selectAllCheckBox;
    LinearLayout multiSelectToolbar;
    View rootView;
    /**
     * Records what was tapped before an interstitial was shown: "Reclyer" for a row and "New" for
     * the add menu item. onAdClosed matches these exact strings, so both sides must change
     * together.
     */
    public String clickSource = "";
    // set when the view is created so the following resume does not load the list a second time
    boolean skipReload;
    boolean allSelected = false;
    private InterstitialAd interstitialAd;
    /**
     * Invoice numbers of the selected rows, kept in step with selectedPositions: each selection
     * adds to both lists and each reset clears both.
     */
    List<String> selectedIds;
    List<Integer> selectedPositions;
    /**
     * Comma-joined copy of selectedIds made at deletion time; numbers 12 and 15 give "12,15".
     */
    String joinedIds = "";


    public static AllInvoicesFragment newInstance() {

        Bundle args = new Bundle();

        AllInvoicesFragment fragment = new AllInvoicesFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reload the invoices and show the sum of their balances
     */
    private void updateAmountTotal() {
        double amount = 0;

        try {
            // Clears and refills the shared list and notifies the adapter before summing, so the
            // rows refresh even if a balance later fails to parse.
            invoices.clear();
            invoices.addAll(new InvoiceDatabase(getActivity()).getAllInvoices());

            adapter.notifyDataSetChanged();

            // A null or non-numeric balance throws inside this loop. The catch below only prints
            // it, so the amount text and the empty/amount view switch are not updated on that
            // call.
            for (Invoice invoice : invoices) {
                amount += Double.parseDouble(invoice.getBalance());
            }

            // Balances "10.5" and "-20" sum to -9.5, which DecimalFormat("##.##") writes as
            // "-9.5". The minus is stripped and placed before the currency, giving ThisYear, ":
            // -", the currency, then 9.5. At most two decimals are kept, so 3.14159 shows as 3.14.
            if (amount < 0) {
                amountTextView.setTextColor(getResources().getColor(R.color.colorRed));
                amountTextView.setText(getString(R.string.ThisYear) + ": -" + new AppPreferences(getContext()).getCurrencyObject() + new DecimalFormat("##.##").format(amount).replace("-", ""));
            } else {
                amountTextView.setTextColor(getResources().getColor(R.color.colorblack));
                amountTextView.setText(getString(R.string.ThisYear) + ": " + new AppPreferences(getContext()).getCurrencyObject() + new DecimalFormat("##.##").format(amount));
            }

            if (invoices.size() > 0) {
                errorView.setVisibility(View.GONE);
                amountView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                amountView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Open InvoiceViewActivity and pass the selected Invoice object to it
     */
    private void openInvoiceView() {

        Intent toResultActivity = new Intent(getActivity(), InvoiceViewActivity.class);
        // The invoice travels in its Parcelable form, so the receiving screen gets a copy without
        // the sent flag.
        toResultActivity.putExtra("Model", selectedInvoice);
        toResultActivity.putExtra("type", "update");
        startActivity(toResultActivity);

    }

    /**
     * Create Intent to open NewInvoiceActivity
     */
    private void openNewInvoice() {

        Intent toNewInvoice = new Intent(getActivity(), NewInvoiceActivity.class);
        toNewInvoice.putExtra("Type", 0);
        // requireNonNull throws if the fragment is no longer attached, rather than starting an
        // activity from null.
        Objects.requireNonNull(getActivity()).startActivity(toNewInvoice);

    }

    public void showDeleteDialog() {

        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle );

            dialog.setTitle(R.string.confirmation);
            dialog.setMessage(R.string.delete_confirmation_message);
            // The positive button deletes and then dismisses; the negative button only dismisses.
            // Only Resources.NotFoundException from loading strings is caught.
            dialog.setPositiveButton(getResources().getString(R.string.Delete), (dialog2, which) -> onDeleteConfirmed(dialog2, which));
            dialog.setNegativeButton(getResources().getString(R.string.Cancel), (dialog1, which) -> dialog1.dismiss());

            dialog.show();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void deleteSelected() {
        // The join must happen before selectedIds is cleared below. Clearing first would queue the
        // job with an empty string while the local delete still used the real ids.
        joinedIds=TextUtils.join(",", selectedIds);
        new InvoiceDatabase(getActivity()).deleteInvoices(selectedIds);
        scheduleDeletion(joinedIds);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        multiSelectToolbar.setVisibility(View.GONE);
        adapter.selectionMode = false;
        selectAllCheckBox.setChecked(false);
        allSelected = false;
        selectedIds.clear();
        selectedPositions.clear();
        updateAmountTotal();
    }

    public void cancelSelection() {
        // Does nothing unless the adapter is in selection mode. Any exception, such as a null
        // action bar, is printed and skips the remaining steps, so the selection stays as it was.
        try {
            if (adapter.selectionMode) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                multiSelectToolbar.setVisibility(View.GONE);
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                    allSelected = false;
                }
                // Every row's flag is reset because select-all marks rows with setSent.
                for (int i = 0; i < invoices.size(); i++) {
                    invoices.get(i).setSent(false);
                }
                adapter.selectionMode = false;
                adapter.notifyDataSetChanged();
                selectedIds.clear();
                selectedPositions.clear();
            }
        } catch (Exception e) {
            System.out.println("Action bar Null " + e);
        }
    }

    /**
     * Queue a WorkManagerForDeletion job with the deleted ids, run once a network connection is available
     */
    public void scheduleDeletion(String joinedIds) {

        Data.Builder myData = new Data.Builder();
        // The ids reach the job as one string under the key DATA_OBJECT.
        myData.putString("DATA_OBJECT", joinedIds);
        Data inputData = myData.build();

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        // The job waits while offline and runs once a network connection is available; the local
        // rows are already gone by then.
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(WorkManagerForDeletion.class);
        builder.setInputData(inputData);
        builder.setConstraints(constraints);
        // All deletion jobs share this tag, so WorkManager can query or cancel them as a group.
        builder.addTag("delete_invoices");

        WorkRequest api = builder.build();
        WorkManager.getInstance(requireContext()).enqueue(api);

    }

    public void setClickListeners() {

        selectAllCheckBox.setOnClickListener(view -> onSelectAllChanged(view));
        cancelTextView.setOnClickListener(view -> onCancelClicked(view));
        deleteTextView.setOnClickListener(view -> onDeleteClicked(view));
    }

    private void onSelectAllChanged(View view){
        // Checking the box rebuilds both lists from scratch, clearing them first so earlier single
        // picks are not duplicated; three rows give positions 0, 1, 2 and their numbers.
        // Unchecking it clears every flag and both lists.
        if (selectAllCheckBox.isChecked()) {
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
            for (int i = 0; i < invoices.size(); i++) {
                invoices.get(i).setSent(false);
            }
            selectedIds.clear();
            selectedPositions.clear();
        }
        adapter.notifyDataSetChanged();
    }

    private void onCancelClicked(View view){
        cancelSelection();
    }

    private void onDeleteClicked(View view){
        // With nothing selected, a toast appears instead of the dialog, so this path never reaches
        // deletion with no ids.
        if (selectedIds.size() > 0) {
            showDeleteDialog();
        } else {
            Toast.makeText(requireContext(), getString(R.string.please_select_invoice_to_delete), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i){
        deleteSelected();
        dialogInterface.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_new, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.allinvoice_fragment, container, false);

        setHasOptionsMenu(true);
        invoices = new ArrayList<>();
        selectedIds = new ArrayList<>();
        selectedPositions = new ArrayList<>();

        FragmentActivity activity = getActivity();
        layoutManager = new LinearLayoutManager(activity);
        amountView = (RelativeLayout) rootView.findViewById(R.id.AmountView);
        amountTextView = (TextView) rootView.findViewById(R.id.AmountText);
        errorView = (RelativeLayout) rootView.findViewById(R.id.ErrorView);

        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.toolbar_all_cb);
        cancelTextView = (TextView) rootView.findViewById(R.id.toolbar_cancel_tv);
        deleteTextView = (TextView) rootView.findViewById(R.id.toolbar_delete_tv);
        LinearLayout extra = (LinearLayout) rootView.findViewById(R.id.toolbar_action_ll);
        multiSelectToolbar = (LinearLayout) rootView.findViewById(R.id.custom_toolbar_multiple_selection);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.ITEMS_RECLYER);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new InvoiceListAdapter(getActivity(), invoices) {
            @Override
            public void onSelectionChanged(int position, boolean isMultiSelect, boolean isSelected) {
                if (isMultiSelect) {
                    if (isSelected) {
                        selectedIds.add(String.valueOf(invoices.get(position).getNumber()));
                        selectedPositions.add(position);
                    } else {
                        // Deselecting any row breaks select-all, so the checkbox is unchecked to
                        // match.
                        if (allSelected) {
                            allSelected = false;
                            selectAllCheckBox.setChecked(false);
                        }
                        selectedIds.remove(String.valueOf(invoices.get(position).getNumber()));
                        // The (Integer) cast selects List.remove(Object), which removes by value.
                        // With positions [4, 7], removing (Integer) 7 drops the 7, whereas
                        // remove(7) would treat 7 as an index and throw.
                        selectedPositions.remove((Integer) position);
                    }
                } else {
                    try {
                        // Outside selection mode, a tap opens the invoice, through the
                        // interstitial when ads are on and one is loaded. A stale position or
                        // missing context is caught and only printed.
                        clickSource = "Reclyer";
                        selectedInvoice = invoices.get(position);
                        if (new AppPreferences(Objects.requireNonNull(getContext())).getIsAdsEnabled() == 1) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                openInvoiceView();
                            }
                        } else {
                            openInvoiceView();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException er){
                        er.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemSelected(int position) {

                // Enters selection mode with the first picked row: it hides the action bar, shows
                // the selection toolbar and records the row in both lists. Any failure is printed
                // and skips the remaining steps.
                try {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    multiSelectToolbar.setVisibility(View.VISIBLE);
                    selectedIds.add(String.valueOf(invoices.get(position).getNumber()));
                    selectedPositions.add(position);
                } catch (Exception e) {
                    System.out.println("Action bar Null " + e);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Makes the next onResume call skip its reload, because the list is loaded on the next line.
        skipReload = true;
        updateAmountTotal();

        setClickListeners();

        // The interstitial exists only if ads were enabled when the view was created. Each close
        // loads the next ad and then routes by clickSource, so navigation waits until the ad is
        // dismissed.
        if (new AppPreferences(Objects.requireNonNull(getContext())).getIsAdsEnabled() == 1) {
            interstitialAd = new InterstitialAd(Objects.requireNonNull(getActivity()));
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    if (clickSource.equals("Reclyer")) {
                        openInvoiceView();
                    } else if (clickSource.equals("New")) {
                        openNewInvoice();
                    }
                }
            });

        }

        // The guard prevents a second registration when onCreateView runs again; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().register(this); }

        return rootView;
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventReceived(String myString) {
        // Any non-empty posted String containing END anywhere triggers a reload on the main
        // thread, and other strings are ignored. Priority 1 runs this subscriber before
        // default-priority ones.
        if (!myString.isEmpty()) {
            if (myString.contains("END")) {
                updateAmountTotal();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreateView skips the reload already done there. Resetting the
        // flag makes every later resume reload.
        if (!skipReload) {
            updateAmountTotal();
        }
        skipReload = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().unregister(this); }
    }

    @Override
    public void onHiddenChanged(boolean state) {
        super.onHiddenChanged(state);
        // Hiding the fragment leaves selection mode; showing it again reloads the list and total.
        if (state) {
            cancelSelection();
        } else {
            updateAmountTotal();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.AddNav) {
            clickSource = "New";
            // The && short-circuits, so isLoaded is checked only when ads are enabled, which is
            // when the interstitial would have been created.
            if (new AppPreferences(Objects.requireNonNull(getContext())).getIsAdsEnabled() == 1 && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                openNewInvoice();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
