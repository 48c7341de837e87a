/*
 * Receives taps and long presses on a list row, with the row view and its adapter position.
 */
package invoice.maker.receipt.print.AppConfig;

import android.view.View;

public interface RecyclerItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
