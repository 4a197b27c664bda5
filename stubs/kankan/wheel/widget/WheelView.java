// Stand-in for the wheel widget's WheelView (kankan.wheel.widget): a small vertical picker. It shows the visible
// items around the current one, moves one item per item height dragged, wraps when cyclic, and tells its listeners
// of each change. The looks (background, foreground, shadow, interpolator, offset) are taken and not drawn.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float lastTouchY;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items, this stub stores the index as given; the library's wheel
        // returns and keeps its current item in that case.
        if (count == 0) {
            currentItem = index;
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
    }

    public void setWheelForeground(int resource) {
    }

    public void setShadowColor(int start, int middle, int end) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }

    public void setItemOffsetPercent(int percent) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int itemHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0
                        ? getChildAt(0).getHeight() : Math.max(1, getHeight() / Math.max(1, visibleItems));
                float dy = event.getY() - lastTouchY;
                if (Math.abs(dy) >= itemHeight) {
                    lastTouchY = event.getY();
                    setCurrentItem(currentItem + (dy < 0 ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (cyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : null;
            // Places outside the items get no view in this stub, so near the ends of a non-cyclic
            // wheel the current item sits off centre; the library fills those places with the
            // adapter's empty item.
            if (item != null) {
                addView(item);
            }
        }
    }
}
