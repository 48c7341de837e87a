/*
 * Bottom sheet with two choices. Watching a video calls refresh on the shared Refreshable
 * listener, and getting pro opens PurchaseActivity. newInstance stores the listener in a static
 * field, and onAttach replaces it with the host when the host implements Refreshable. Either
 * button dismisses the sheet after acting.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import invoice.maker.receipt.print.AppConfig.Refreshable;
import invoice.maker.receipt.print.R;

public class RewardAdSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    Button getProButton, watchVideoButton;
    /**
     * Static, so it is still set when the sheet is recreated without going through newInstance; it
     * holds the last listener assigned.
     */
    public static Refreshable rewardListener;

    public static RewardAdSheet newInstance(Refreshable refreshable) {
        RewardAdSheet.rewardListener = refreshable;
        return new RewardAdSheet();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A sheet the system restores, after recreation or process death, gets its host again
        if (context instanceof Refreshable) rewardListener = (Refreshable) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_ad_layout, container, false);
        getProButton = view.findViewById(R.id.GET_PROBNT);
        watchVideoButton = view.findViewById(R.id.WATCH_VIDEOBNT);
        getProButton.setOnClickListener(this);
        watchVideoButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.WATCH_VIDEOBNT:
                // This only invokes refresh; what counts as the reward is left to the listener.
                rewardListener.refresh();
                break;
            case R.id.GET_PROBNT:
                startActivity(new Intent(getContext(), PurchaseActivity.class));
                break;
            default:
                // Clicks from any other view return without dismissing; both handled buttons fall
                // through to dismiss below.
                return;
        }
        dismiss();
    }
}
