/*
 * Draws four cubic Bezier curves that link five marker images in order, each running from the
 * right edge of one marker to the left edge of the next. setView turns the marker positions into
 * eight endpoints and adds the left and top offsets of the row layouts that contain markers 1 and
 * 3. onDraw strokes the four segments. setView must run after layout and before the first draw,
 * because onDraw reads the points directly.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;

public class LocalPlanBezier extends View {
	
	private Point mPoint0Right;
	private Point mPoint1Left;
	
	private Point mPoint1Right;
	private Point mPoint2Left;
	
	private Point mPoint2Right;
	private Point mPoint3Left;
	
	private Point mPoint3Right;
	private Point mPoint4Left;
	
	public interface IOnFocusListenable {
		public void onWindowFocusChanged(boolean hasFocus);
	}

	public LocalPlanBezier(Context context) {
		super(context);
		setWillNotDraw(false);
		
	}

	public void setView(ImageView image0,ImageView image1,ImageView image2,ImageView image3,ImageView image4,
			RelativeLayout layout1,RelativeLayout layout2){
		LogUtil.d("canvas", "setView---------------");
		LogUtil.d("canvas", "point0.getRight()="+image0.getRight());
		
		// Endpoints sit at the vertical centre of each marker. For example, a top of 40 and a
		// height of 20 give y = 50.
		mPoint0Right = new Point(image0.getRight(),(image0.getTop()+image0.getHeight()/2));
		
		//边距+布局偏移+图片所在位置
		mPoint1Left = new Point(image1.getLeft()
				+layout1.getLeft(),
				image1.getBottom()
				+layout1.getTop()
				-image1.getHeight()/2);
		
		// Markers 1 and 3 are nested in row layouts, so the layout's left and top are added to
		// move into this view's coordinates. Here y is the bottom minus half the height, which is
		// the centre again.
		mPoint1Right= new Point(image1.getRight()
				+layout1.getLeft(),
				image1.getBottom()
				+layout1.getTop()
				-image1.getHeight()/2);
		
		// Markers 2 and 4 use their own coordinates with no layout offset added.
		mPoint2Left   = new Point(image2.getLeft(),
				(image2.getTop()+image2.getHeight()/2));
		
		mPoint2Right  = new Point(image2.getRight(),
				(image2.getTop()+image2.getHeight()/2));
		
		
		mPoint3Left   = new Point(image3.getLeft()
					+layout2.getLeft(),
					image3.getBottom()
					+layout2.getTop()
					-image2.getHeight()/2);
		
		mPoint3Right  = new Point(image3.getRight()
				+layout2.getLeft(),
				image3.getBottom()
				+layout2.getTop()
				-image2.getHeight()/2);

		mPoint4Left   = new Point(image4.getLeft(),
					(image4.getTop()+image4.getHeight()/2));
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtil.d("canvas", "onDraw---------------");
		LogUtil.d("canvas", "mPoint0Right.x="+mPoint0Right.x+"mPoint0Right.y="+mPoint0Right.y);
		LogUtil.d("canvas", "mPoint1Left.x="+mPoint1Left.x+"mPoint1Left.y="+mPoint1Left.y);
		
		drawPath(canvas,mPoint0Right,mPoint1Left);
		drawPath(canvas,mPoint1Right,mPoint2Left);
		drawPath(canvas,mPoint2Right,mPoint3Left);
		drawPath(canvas,mPoint3Right,mPoint4Left);
	}
	
	private void drawPath(Canvas canvas,Point from,Point to){
		// A new Paint and Path are built for every segment on every draw. The stroke width of 6 is
		// in raw pixels and is not scaled by density.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.preferred_color));
		paint.setStrokeWidth(6);
				
		Path path = new Path();
		path.moveTo(from.x, from.y);
				
		// Both control points share the horizontal midpoint: one at the start height and one at
		// the end height, which gives an S-shaped curve. The sum is divided as integers before the
		// cast, so from (101,50) to (300,150) uses controls (200,50) and (200,150).
		float centerx = (float)((from.x+to.x)/2);
				
				// 设置贝塞尔曲线的控制点坐标和终点坐标
				path.cubicTo(centerx, from.y	// 控制点1坐标
						,centerx, to.y	// 控制点2坐标
						,to.x, to.y);	// 终点坐标
				
				canvas.drawPath(path, paint);
		}

}
