package com.baidu.travel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.baidu.travel.StyleableIds;

/**
 * A stub that lazily inflates a layout resource into itself at runtime.
 * <p>
 * The layout resource is inflated when {@link #inflate2()} is invoked.
 */
@RemoteViews.RemoteView
public class TravelViewStubEx extends FrameLayout {
    /**
     * -1 leaves the inflated view's id unchanged. Only the attribute constructor defaults it to
     * -1, so the other constructors start at 0.
     */
    private int inflatedId;
    private int layoutResource = 0;

    private InflateListener inflateListener;

    private LayoutInflater inflater;

    protected Context context;

    /**
     * Creates a new ViewStub with no layout resource.
     * 
     * @param context
     */
    public TravelViewStubEx(Context context) {
        super(context);
        init(context);
    }

    /**
     * Creates a new ViewStub for the specified layout resource.
     * 
     * @param context
     */
    public TravelViewStubEx(Context context, int viewId) {
        super(context);
        layoutResource = viewId;
        init(context);
    }

    /**
     * Creates a new ViewStub whose layout resource and inflated id are read
     * from the given attributes.
     * 
     * @param context
     */
    public TravelViewStubEx(Context context, AttributeSet inflateAttrs) {
        this(context, inflateAttrs, 0);
    }

    public TravelViewStubEx(Context context, AttributeSet inflateAttrs, int viewId) {
        super(context, inflateAttrs);
        // The third argument is used as the default style attribute. Index 0 holds the inflated id
        // and index 1 holds the layout.
        final TypedArray array = context.obtainStyledAttributes(inflateAttrs, StyleableIds.viewStubEx, viewId, 0);
        inflatedId = array.getResourceId(0, -1);
        layoutResource = array.getResourceId(1, 0);
        array.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Stays hidden until a caller makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * Sets the id to give the view returned by {@link #inflate2()}.
     * 
     * @param inflatedId
     *            the ID of the inflated view
     */
    public void setInflatedId(int inflatedId) {
        this.inflatedId = inflatedId;
    }

    /**
     * Set layoutResource
     *
     */
    public void setLayoutResource(int layoutResource) {
         this.layoutResource = layoutResource;
    }

    public int getInflatedId() {
        return inflatedId;
    }

    /**
     * Inflates the layout resource into this view and returns the result.
     * 
     * @return The inflated View, or null when no layout resource is set.
     */
    public View inflate2() {
        View view = null;

        // Nothing stops repeat calls, and each call adds another copy of the layout.
        if (layoutResource != 0) {
            LayoutInflater factory;
            if (inflater != null) {
                factory = inflater;
            } else {
                factory = LayoutInflater.from(context);
            }
            // With attachToRoot set, inflate returns this stub rather than the layout root, so the
            // id and listener below apply to the stub itself.
            view = factory.inflate(layoutResource, this, true);

            if (inflatedId != -1) {
                view.setId(inflatedId);
            }
            if (inflateListener != null) {
                inflateListener.onInflate(this, view);
            }
        } else {
            // A missing layout only prints a stack trace. Callers get null instead of an
            // exception.
            try {
                throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
