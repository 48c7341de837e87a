/*
 * Feeds the touches a RecyclerView offers for interception into a GestureDetector and calls
 * RecyclerItemListener for the row under the finger. Taps are reported from onInterceptTouchEvent
 * once the detector confirms a single tap up. Long presses come from the detector's own callback.
 * Neither path consumes the event.
 */
package invoice.maker.receipt.print.AppConfig;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Reports taps and long presses on RecyclerView rows to a RecyclerItemListener
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    RecyclerItemListener itemListener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, RecyclerItemListener listener) {
        this.itemListener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                // Uses the listener captured from the constructor, not the itemListener field, so
                // reassigning the field later changes only tap handling.
                View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (v != null && listener != null) {
                    listener.onItemLongClick(v, recyclerView.getChildAdapterPosition(v));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report a finished tap, which
                // onInterceptTouchEvent() turns into onItemClick.
                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector sees an event only when it lands on a row
        // while a listener is set. The position may be RecyclerView.NO_POSITION for a row being
        // removed.
        if (!(childView == null || this.itemListener == null || !this.gestureDetector.onTouchEvent(e))) {
            this.itemListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Returning false leaves every event to the RecyclerView and its children, so scrolling
        // and widgets inside rows keep working.
        return false;
    }
}
