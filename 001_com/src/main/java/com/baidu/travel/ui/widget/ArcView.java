/*
 * Draws one arc or pie wedge of a configurable color inside the view's padded area. The angles,
 * the color, the wedge mode and the stroke thickness are read once from XML attributes in the
 * constructor. onSizeChanged then fixes the drawing rectangle, and onDraw paints the arc with
 * these stored values, so changing them needs a new view.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.travel.R;

public class ArcView extends View {
    
    public static final boolean AUTO_START = false;
    /**
     * Default for the wedge_arc attribute; when true, drawArc closes the arc through the center
     * and the paint fills the slice.
     */
    public static final boolean WEDGE_SHAPE_ARC = true;
    
    private float startAngle;
    /**
     * Read from the end_angle attribute but passed to drawArc as the sweep, so it is a length in
     * degrees from startAngle, not an end position: start 90 and end 180 draw from 90 to 270
     * degrees.
     */
    private float sweepAngle;
    private boolean autoStart;
    private boolean userCenter;
    
    private Paint paint;
    private RectF bound;
    
    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }
    
    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        Resources rs = getContext().getResources();
        TypedArray attributesArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView, defStyleAttr, 0);
        startAngle = attributesArray.getFloat(R.styleable.ArcView_start_angle, 0);
        sweepAngle = attributesArray.getFloat(R.styleable.ArcView_end_angle, 0);
        autoStart = attributesArray.getBoolean(R.styleable.ArcView_auto_start, AUTO_START);

        int def_arc_color = rs.getColor(R.color.common_color_blue);
        int color = attributesArray.getColor(R.styleable.ArcView_color, def_arc_color);
        
        userCenter = attributesArray.getBoolean(R.styleable.ArcView_wedge_arc, WEDGE_SHAPE_ARC);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Wedge mode fills the slice; otherwise only the outline is stroked, and the thickness
        // attribute is read only in this branch.
        if (userCenter) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            float defThickness = rs.getDimension(R.dimen.arc_view_def_thickness);
            // The dimension is cut down to whole pixels before it becomes the stroke width, for
            // example 3.7 becomes 3.
            int thickness = (int) attributesArray.getDimension(R.styleable.ArcView_thickness, defThickness);
            paint.setStrokeWidth(thickness);
        }

        bound = new RectF();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle is the measured size minus padding; in stroke mode the stroke is centered
        // on this path, so half its width falls outside it.
        bound.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() -  getPaddingBottom());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles are in degrees, measured clockwise from the 3 o'clock direction, with the sweep
        // relative to startAngle.
        canvas.drawArc(bound, startAngle, sweepAngle, userCenter, paint);
    }
    
    
}
