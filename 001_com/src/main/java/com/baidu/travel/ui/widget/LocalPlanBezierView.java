/*
 * Draws four cubic Bezier curves that link five marker images, from the right edge of each marker
 * to the left edge of the next. setView computes the endpoints from the markers' laid-out
 * positions, shifts each one left by 15dp, and then requests a redraw. onDraw skips drawing until
 * those points exist. Each segment's control points are nudged 3dp up or down, alternating by
 * segment number, so neighbouring curves bend in opposite directions.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;

public class LocalPlanBezierView extends View {
	
	private Point mPoint0Right;
	private Point mPoint1Left;
	
	private Point mPoint1Right;
	private Point mPoint2Left;
	
	private Point mPoint2Right;
	private Point mPoint3Left;
	
	private Point mPoint3Right;
	private Point mPoint4Left;
	
	/**
	 * offsetDip is in dp. The constructors convert it to pixels into offset, so changing it after
	 * construction has no effect.
	 */
	private int offsetDip = 15;//图片偏移距离
	/**
	 * Converted to pixels once per instance, using the application context rather than the view's
	 * own context.
	 */
	private int lineOffset = WindowControl.dip2px(BaiduTravelApp.getContext(),3);
	private int offset;
	
	public LocalPlanBezierView(Context context) {
		super(context);
		setWillNotDraw(false);
		offset = WindowControl.dip2px(context, offsetDip);
	}
	
	public LocalPlanBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	setWillNotDraw(false);
    	offset = WindowControl.dip2px(context, offsetDip);
    }
	
	public LocalPlanBezierView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	setWillNotDraw(false);
    	offset = WindowControl.dip2px(context, offsetDip);
    }

	public void setView(ImageView image0,ImageView image1,ImageView image2,ImageView image3,ImageView image4,
			RelativeLayout layout1,RelativeLayout layout2){
		LogUtil.d("canvas", "setView---------------");
		LogUtil.d("canvas", "point0.getRight()="+image0.getRight());
		
		// Every x is moved left by offset. For example, a right edge at 120px with offset 30px
		// (15dp at 2x density) gives 90.
		mPoint0Right = new Point(image0.getRight()-offset,(image0.getTop()+image0.getHeight()/2));
		
		//边距+布局偏移+图片所在位置
		mPoint1Left = new Point(image1.getLeft()-offset
				+layout1.getLeft(),
				image1.getBottom()
				+layout1.getTop()
				-image1.getHeight()/2);
		
		mPoint1Right= new Point(image1.getRight()-offset
				+layout1.getLeft(),
				image1.getBottom()
				+layout1.getTop()
				-image1.getHeight()/2);
		
		mPoint2Left   = new Point(image2.getLeft()-offset,
				(image2.getTop()+image2.getHeight()/2));
		
		mPoint2Right  = new Point(image2.getRight()-offset,
				(image2.getTop()+image2.getHeight()/2));
		
		
		mPoint3Left   = new Point(image3.getLeft()-offset
					+layout2.getLeft(),
					image3.getBottom()
					+layout2.getTop()
					-image2.getHeight()/2);
		
		mPoint3Right  = new Point(image3.getRight()-offset
				+layout2.getLeft(),
				image3.getBottom()
				+layout2.getTop()
				-image2.getHeight()/2);

		mPoint4Left   = new Point(image4.getLeft()-offset,
					(image4.getTop()+image4.getHeight()/2));
		// Requests a redraw because the points arrive after layout, when an earlier onDraw may
		// already have run without them.
		this.invalidate();	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtil.d("canvas", "onDraw---------------");
		
		// Only mPoint0Right is checked. setView assigns all eight points together, so a non-null
		// first point means the rest are set too.
		if(mPoint0Right!=null){
			LogUtil.d("canvas", "mPoint1Left.x="+mPoint1Left.x+"  mPoint1Left.y="+mPoint1Left.y);
			LogUtil.d("canvas", "mPoint0Right.x="+mPoint0Right.x+"  mPoint0Right.y="+mPoint0Right.y);
			drawPath(canvas,mPoint0Right,mPoint1Left,1);
			drawPath(canvas,mPoint1Right,mPoint2Left,2);
			drawPath(canvas,mPoint2Right,mPoint3Left,3);
			drawPath(canvas,mPoint3Right,mPoint4Left,4);
		}
	}
	
	private void drawPath(Canvas canvas,Point from,Point to,int flag){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.preferred_color));
		// The stroke width is 3dp converted to pixels, the same value as lineOffset.
		paint.setStrokeWidth(WindowControl.dip2px(BaiduTravelApp.getContext(),3));
				
		Path path = new Path();
		path.moveTo(from.x, from.y);
				
		float centerx = (float)((from.x+to.x)/2);
		float centery1;
		float centery2;
		// 奇数段与偶数段的控制点向相反方向偏移
		if(flag%2==1){
			centery1 = (float)(from.y-lineOffset);
			centery2 =(float)(to.y+lineOffset);
		}else{
			centery1 = (float)(from.y+lineOffset);
			centery2 =(float)(to.y-lineOffset);
			
		}
				
				// 设置贝塞尔曲线的控制点坐标和终点坐标
				path.cubicTo(centerx, centery1	// 控制点1坐标
						,centerx, centery2	// 控制点2坐标
						,to.x, to.y);	// 终点坐标
				
				canvas.drawPath(path, paint);
		}

}
