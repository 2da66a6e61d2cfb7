// Stand-in for androidx.recyclerview.widget.RecyclerView: a FrameLayout showing the adapter's rows in a framework ListView or GridView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {

    private final Bridge bridge = new Bridge();
    private Adapter adapter;
    private LayoutManager layoutManager;
    AbsListView list;
    ItemTouchHelper touchHelper;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        // Setting the bridge again drops the rows made by the previous adapter.
        if (list != null) {
            list.setAdapter(bridge);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null manager throws NullPointerException here, while the library accepts null.
        layoutManager.recyclerView = this;
        if (list != null) {
            removeView(list);
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(((GridLayoutManager) layoutManager).spanCount);
            list = grid;
        } else {
            ListView listView = new ListView(getContext());
            listView.setDivider(null);
            list = listView;
        }
        list.setAdapter(bridge);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Empty here; in the library it lets adapter changes skip re-measuring the RecyclerView.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void scrollToPosition(int position) {
        // Before setLayoutManager this throws NullPointerException; the library logs an error and
        // does nothing.
        list.setSelection(position);
    }

    // Like a wrap_content RecyclerView, rows are all measured when the parent sets no height limit
    // (e.g. a ScrollView), or when the layout manager cannot scroll.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED
                || (mode == MeasureSpec.AT_MOST && layoutManager != null && !layoutManager.canScrollVertically())) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Holder of the row shown at this position in this view's coordinates, or null. */
    ViewHolder findViewHolderAt(float x, float y) {
        int position = list.pointToPosition((int) x - list.getLeft(), (int) y - list.getTop());
        return position == AbsListView.INVALID_POSITION ? null : findViewHolderForPosition(position);
    }

    /** Holder of the visible row at this adapter position, or null. */
    ViewHolder findViewHolderForPosition(int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row == null ? null : (ViewHolder) row.getTag();
    }

    /** Serves the adapter's holders to the framework list; each row keeps its holder in its tag. */
    private final class Bridge extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Nothing in the stub reads these ids, so the position serves.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Items are inflated against this FrameLayout, so their layout margins apply.
                holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                FrameLayout row = new FrameLayout(getContext());
                row.addView(holder.itemView);
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return convertView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.bridge.notifyDataSetChanged();
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            // Rebinds every row with no animation, unlike the library, which moves just the one
            // item and animates it.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** Adapter position this holder was last bound to. */
        public final int getAdapterPosition() {
            // Stays the last bound position after a change notification until the row is rebound,
            // where the library reports the updated position or NO_POSITION.
            return position;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public void scrollToPosition(int position) {
            recyclerView.scrollToPosition(position);
        }
    }
}
