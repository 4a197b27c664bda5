/*
 * Arranges children left to right and wraps them into rows. onMeasure and onLayout apply the same
 * wrap rule to each child's measured size plus its margins, so the rows that are measured are the
 * rows that are laid out. onLayout collects one row at a time and hands it to layoutLine, which
 * shifts the whole row by the container gravity and each child within the row by its own gravity.
 * The LayoutParams overrides make every child carry FlowLayout.LayoutParams, which the casts in
 * measuring and layout rely on.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit. The
 * container's android:gravity places each row horizontally; a child's android:layout_gravity
 * places it vertically in its row.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Used when the XML gives no gravity attribute.
     */
    private int mGravity = Gravity.LEFT | Gravity.TOP;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        mGravity = a.getInt(R.styleable.FlowLayout_android_gravity, mGravity);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child goes on a single row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No used width is passed, so each child may be as wide as the whole area inside the
            // padding.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only when it already holds a child, so a child wider than the row gets
            // a row of its own. Example: in 300 px, children 120, 120 and 100 wide give 340 at the
            // third, which starts a second row.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The widest row plus horizontal padding; the height is the sum of the row heights plus
        // vertical padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();

        // An exact width is kept as given; otherwise the widest row, limited by the spec, is used.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row limit comes from the bounds actually given, minus padding, not from the measure
        // spec.
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0;
        int lineHeight = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!line.isEmpty() && lineWidth + childWidth > maxLineWidth) {
                layoutLine(line, lineWidth, lineHeight, top, maxLineWidth);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row never meets a break, so it is placed here.
        if (!line.isEmpty()) {
            layoutLine(line, lineWidth, lineHeight, top, maxLineWidth);
        }
    }

    /**
     * Places one row whose children fit within maxLineWidth, starting at the left padding and
     * advancing by each child's width plus its margins.
     */
    private void layoutLine(List<View> line, int lineWidth, int lineHeight, int top, int maxLineWidth) {
        int left = getPaddingLeft();
        int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Example: a 240 px row in 300 px starts 60 px in for right gravity and 30 px in for
        // center; any other horizontal gravity keeps it at the left padding.
        if (horizontal == Gravity.RIGHT) {
            left += maxLineWidth - lineWidth;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left += (maxLineWidth - lineWidth) / 2;
        }
        for (View child : line) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int childTop = top + lp.topMargin;
            // childHeight includes both margins and childTop already has the top margin, so bottom
            // gravity leaves the bottom margin at the row's bottom. Example: in a row 60 high, a
            // centered child 40 high with margins moves down 10.
            int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.BOTTOM) {
                childTop += lineHeight - childHeight;
            } else if (vertical == Gravity.CENTER_VERTICAL) {
                childTop += (lineHeight - childHeight) / 2;
            }
            int childLeft = left + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children with other params are passed through generateLayoutParams, so the casts to
        // LayoutParams hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source has them; plain params get zero margins.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * Vertical place of the child within its row; only the vertical bits are read, and top is
         * the default.
         */
        public int gravity = Gravity.TOP;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, gravity);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
