// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: long-press a row, then move the finger over other rows to reorder them.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A long press on a row (framework GestureDetector) starts the drag. While the finger moves, each
 * row it passes is reported through onMove, one neighbour at a time; lifting the finger calls
 * clearView. A test can drive it with touch events on the RecyclerView: ACTION_DOWN on a row, let
 * the long-press timeout pass, then ACTION_MOVE over the other rows and ACTION_UP.
 */
public class ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;

    private final Callback callback;
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;
    private RecyclerView.ViewHolder selected;
    private int selectedPosition;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.touchHelper = this;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                RecyclerView.ViewHolder holder = ItemTouchHelper.this.recyclerView.findViewHolderAt(event.getX(), event.getY());
                if (holder != null && callback.dragDirs != 0) {
                    startDrag(holder);
                }
            }
        });
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        selected = viewHolder;
        selectedPosition = viewHolder.getAdapterPosition();
    }

    boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return onTouchEvent(event);
    }

    boolean onTouchEvent(MotionEvent event) {
        if (selected == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RecyclerView.ViewHolder dropped = selected;
                selected = null;
                callback.clearView(recyclerView, dropped);
                break;
        }
        return true;
    }

    private void moveTo(float x, float y) {
        RecyclerView.ViewHolder under = recyclerView.findViewHolderAt(x, y);
        if (under == null) {
            return;
        }
        int target = under.getAdapterPosition();
        while (selectedPosition != target) {
            int next = selectedPosition < target ? selectedPosition + 1 : selectedPosition - 1;
            RecyclerView.ViewHolder from = recyclerView.findViewHolderForPosition(selectedPosition);
            RecyclerView.ViewHolder to = recyclerView.findViewHolderForPosition(next);
            if (from == null || to == null) {
                return;
            }
            callback.onMove(recyclerView, from, to);
            selectedPosition = next;
        }
    }

    public abstract static class Callback {

        int dragDirs;

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }

    public abstract static class SimpleCallback extends Callback {

        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
        }
    }
}
