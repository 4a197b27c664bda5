// Stand-in for the support library's RecyclerView (android.support.v7.widget; recyclerview-v7 is not on Maven
// Central). A small working list: it lays out one view holder per item, in the LinearLayoutManager's direction,
// inside a scroll view, and builds them again when the adapter reports a change. It recycles nothing.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {

    public abstract static class LayoutManager {
        abstract int getOrientation();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * This rebuilds every item view at once; the library only marks the data changed and lays
         * the list out again on its next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (host != null) {
                host.rebuild();
            }
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private LinearLayout items;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, which lays out and recycles item views itself, this wraps a LinearLayout
     * in a ScrollView or HorizontalScrollView and puts one new view per item into it.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        removeAllViews();
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        items = new LinearLayout(getContext());
        items.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(items);
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.host = this;
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        if (items == null) {
            return;
        }
        items.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(items, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            items.addView(holder.itemView);
        }
    }
}
