package invoice.maker.receipt.print.AppConfig;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ItemListAdapter;

// Swipes only the foreground layout of a row, leaving its background visible
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives every completed swipe; it is set once in the constructor.
     */
    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder may be null here, so the cast and the call run only when one is given.
        if (viewHolder != null) {
            // Every holder reaching this callback must be an ItemListAdapter.ItemViewHolder, or
            // the cast throws ClassCastException.
            RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).foregroundLayout;
            ItemTouchHelper.Callback.i().b(foregroundView);
        }
    }

    @Override
    public void C(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener gets the holder, the swipe direction and a position read from the holder
        // itself.
        this.listener.onSwiped(viewHolder, direction, viewHolder.j());
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Acts on the foreground layout only, matching the other overrides, so the row's
        // background is never moved.
        RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).foregroundLayout;
        ItemTouchHelper.Callback.i().a(foregroundView);
    }

    @Override
    public int d(int dragDirs, int swipeDirs) {
        return super.d(dragDirs, swipeDirs);
    }

    @Override
    public void v(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).foregroundLayout;
        // Passing the foreground layout instead of the whole row offsets only that layout while
        // the background stays put.
        ItemTouchHelper.Callback.i().d(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void w(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).foregroundLayout;
        ItemTouchHelper.Callback.i().c(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean z(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returns true for every target without moving anything.
        return true;
    }

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
