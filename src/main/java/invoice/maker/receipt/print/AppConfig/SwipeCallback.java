/*
 * Configures ItemTouchHelper so that a swipe moves only a row's foreground layout, then hands the
 * finished swipe and the row's adapter position to a SwipeListener. Each drawing and selection
 * hook takes viewForeground from the holder and passes it to ItemTouchHelper's default UI util,
 * which translates just that view by dX and dY. Holders must be ItemListAdapter.ItemViewHolder, or
 * the casts throw ClassCastException.
 */
package invoice.maker.receipt.print.AppConfig;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ItemListAdapter;

// Swipes only the foreground layout of a row, leaving its background visible
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when the gesture ends, so this check keeps the cast
        // from failing at that point.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).viewForeground;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION if the row changed during the swipe,
        // so listeners must check the position before using it.
        this.listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).viewForeground;
        // Resets the foreground's translation so a recycled row is not shown still shifted.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public int convertToAbsoluteDirection(int dragDirs, int swipeDirs) {
        return super.convertToAbsoluteDirection(dragDirs, swipeDirs);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).viewForeground;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ItemListAdapter.ItemViewHolder) viewHolder).viewForeground;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts every drag target without changing any adapter data.
        return true;
    }

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
