/*
 * Extends ListView so rows can be reordered by dragging. A press to the right of the left edge of
 * a row's drag_img view copies the row into a bitmap, hides the row and floats the bitmap in a
 * WindowManager overlay (onInterceptTouchEvent, then startDrag). onTouchEvent then moves the
 * overlay and auto-scrolls (onDrag, doScroller), and slides the rows it passes by one row height
 * (testAnimation). On release it removes the overlay and reports through DragListener, which owns
 * the real reordering of the data. With setDragOuter(true) the overlay can also move sideways, and
 * moving more than DRAGOUT_LIMIT pixels left is reported as a drag out of the list.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.nineoldandroids.view.ViewPropertyAnimator;

public class DragListView extends ListView {
	public static final int ANIMATION_DURATION = 200;
	public static final int ADAPTER_TAG = 1;
	/**
	 * Public, static and mutable, so a change applies to every instance; it is measured in pixels
	 * leftward from the list's left edge or from the down point.
	 */
	public static int DRAGOUT_LIMIT = 40;
	
	private boolean mDragable = true;
	private boolean mDragOuter = false;
	private ImageView dragImageView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	private int dragPosition;
	private int startPosition;
	private int lastPosition;
	/**
	 * The finger's offset inside the dragged row, so the overlay keeps the same part of the row
	 * under the finger.
	 */
	private int dragPointY;
	private int dragPointX;
	private int downX;
	private int downY;
	/**
	 * Difference between the screen y and the list y of the down event, used to turn list
	 * coordinates into the screen coordinates the overlay window needs.
	 */
	private int dragOffset;

	/**
	 * Auto-scroll thresholds at one third and two thirds of the list height.
	 */
	private int upScrollBounce;
	private int downScrollBounce;

	private static final int step = 1;
	/**
	 * lastFlag is -1 before any move, 0 after moving down and 1 after moving up; a change of
	 * direction flips isSameDragDirection in testAnimation.
	 */
	private int current_Step;
	private boolean isSameDragDirection = true;
	private int lastFlag = -1;

	/**
	 * Height of the dragged bitmap, used as the distance rows slide; it stays 0 until the first
	 * drag starts.
	 */
	private int mItemVerticalSpacing = 0;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public void setDragEnable(boolean dragable) {
		mDragable = dragable;
	}
	
	public void setDragOuter(boolean dragouter) {
		mDragOuter = dragouter;
	}
	
	private DragListener mDropViewListener;
	public void setDropViewListener(DragListener listener) {
		mDropViewListener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mDragable) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = startPosition = lastPosition = pointToPosition(downX, downY);

			if (startPosition == INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}
			
			// The bounces are computed only while no drag has ever started; after that they keep
			// the height measured then.
			if (mItemVerticalSpacing == 0) {
				upScrollBounce = getHeight() / 3;
				downScrollBounce = getHeight() * 2 / 3;
			}
			
			// Child views are indexed relative to the first visible row, not by adapter position.
			View dragger = getChildAt(startPosition - getFirstVisiblePosition());
			dragPointY = downY - dragger.getTop();
			dragPointX = downX;
			dragOffset = (int) (ev.getRawY() - downY);
			View dragger_img = dragger.findViewById(R.id.drag_img);
			if (dragger_img != null && downX > dragger_img.getLeft()) {// 通过图标判断能否拖动
				// The old cache is dropped so that the rebuilt cache includes the background color
				// just set.
				dragger.destroyDrawingCache();
				dragger.setBackgroundColor(0x55555555);

				dragger.setDrawingCacheEnabled(true);
				Bitmap bm = Bitmap.createBitmap(dragger.getDrawingCache(true));
				
				// Hiding the real row leaves only the floating copy visible during the drag.
				dragger.setVisibility(INVISIBLE);
				startDrag(bm, downY);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling applies only while an overlay exists; otherwise the list scrolls and
		// clicks as usual.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			int downX = (int) ev.getX();
			int downY = (int) ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				beforeDrag();
				break;
			case MotionEvent.ACTION_MOVE:
				onDrag(downX, downY);
				if (getLeft() - windowParams.x > DRAGOUT_LIMIT) {
					
				} else {
					testAnimation(downY);
				}
				break;
			// Covers ACTION_UP, ACTION_CANCEL and any other action, so every way a gesture ends
			// removes the overlay.
			default:
				stopDrag();
				// Chooses the four-argument afterDrag when the finger ends more than DRAGOUT_LIMIT
				// pixels left of where it went down.
				if (dragPointX - downX > DRAGOUT_LIMIT) {
					afterDrag(startPosition, dragPosition, downX, downY);
				} else {
					afterDrag(startPosition, dragPosition);
				}
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setAnim(View moveView, float yAbsOffset) {
		if (moveView != null) {
			ViewPropertyAnimator.animate(moveView).translationY(yAbsOffset)
					.setDuration(ANIMATION_DURATION).start();
		}
	}
	
	private void testAnimation(int downY) {
		// Uses x 0 so only the vertical position decides which row is under the finger.
		int tempPosition = pointToPosition(0, downY);
		if (tempPosition != INVALID_POSITION && lastPosition != tempPosition
				&& tempPosition < (getCount() - getFooterViewsCount())) {

			int moveNum = tempPosition - lastPosition;
			int count = Math.abs(moveNum);
			// Moving down onto a row of type ADAPTER_TAG, or moving up when the row above the
			// target (past position 1) is of that type, is skipped, so such rows act as barriers.
			if (getAdapter().getItemViewType(tempPosition) != ADAPTER_TAG || moveNum <= 0) {
				if (tempPosition <= 1 || getAdapter().getItemViewType(tempPosition - 1) != ADAPTER_TAG || moveNum >= 0) {
					dragPosition = tempPosition;
					changeDragPosition(lastPosition, dragPosition);
					// Walks one row at a time. Example: row height h, dragging from 2 to 4
					// animates rows 3 and 4 to translationY -h, leaving lastPosition at 4. Moving
					// back to 3 flips the direction, and since startPosition 2 is not above 3, row
					// 4 returns to translationY 0.
					for (int i = 1; i <= count; i++) {
						float yAbsOffset = 0.0f;
						int holdPosition = 0;
						if (moveNum > 0) { // 下移动
							if (lastFlag == -1) {
								lastFlag = 0;
								isSameDragDirection = true;
							}
							if (lastFlag == 1) {
								lastFlag = 0;
								isSameDragDirection = isSameDragDirection ? false : true;
							}

							if (isSameDragDirection) {
								holdPosition = lastPosition + 1;
							} else {
								if (startPosition < tempPosition) {
									holdPosition = lastPosition + 1;
									isSameDragDirection = isSameDragDirection ? false: true;
								} else {
									holdPosition = lastPosition;
								}
							}
							yAbsOffset = holdPosition == lastPosition ? 0 : -mItemVerticalSpacing;
							lastPosition++;
						} else if (moveNum < 0) { // 上移动
							if (lastFlag == -1) {
								lastFlag = 1;
								isSameDragDirection = true;
							}
							if (lastFlag == 0) {
								lastFlag = 1;
								isSameDragDirection = isSameDragDirection ? false : true;
							}

							if (isSameDragDirection) {
								holdPosition = lastPosition - 1;
							} else {
								if (startPosition > tempPosition) {
									holdPosition = lastPosition - 1;
									isSameDragDirection = isSameDragDirection ? false : true;
								} else {
									holdPosition = lastPosition;
								}
							}
							yAbsOffset = holdPosition == lastPosition ? 0 : mItemVerticalSpacing;
							lastPosition--;
						}
						View moveView = getChildAt(holdPosition
								- getFirstVisiblePosition());
						setAnim(moveView, yAbsOffset);
					}

				}
			}

		}
	}
	
	private void startDrag(Bitmap bm, int y) {
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = getLeft();
		// Puts the overlay's top at the dragged row's top on screen.
		windowParams.y = y - dragPointY + dragOffset;

		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets touches pass through the overlay so the list keeps receiving the
		// move events.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;
		windowParams.format = PixelFormat.TRANSLUCENT;
		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bm);
		Log.w("DragListView", "windowParams.x=" + windowParams.x + "  windowParams.y=" + windowParams.y + "  bm.getWidth()=" + bm.getWidth());
		windowManager.addView(v, windowParams);
		dragImageView = v;
		mItemVerticalSpacing = bm.getHeight();
	}

	public void onDrag(int x, int y) {
		// The overlay moves only while the row's top stays at or below the list top; higher up it
		// freezes at its last position.
		final int drag_top = y - dragPointY;
		if (dragImageView != null) {
			if (drag_top >= 0) {
				windowParams.alpha = 1.0f;
				windowParams.y = y - dragPointY + dragOffset;
				if (mDragOuter) {
					windowParams.x = getLeft() + x - dragPointX;
				} else {
					windowParams.x = getLeft();
				}
				windowManager.updateViewLayout(dragImageView, windowParams);
			}
		}

		// Only true in outer-drag mode, because otherwise windowParams.x stays equal to getLeft();
		// sideways dragging then replaces auto-scroll.
		if ((getLeft() - windowParams.x) > DRAGOUT_LIMIT) {
			onDragOuter(x, y);
			
		} else {
			doScroller(y);
		}
	}

	public void doScroller(int y) {
		// Example with height 900 (bounces 300 and 600): y 100 gives (200)/10+1 = 21, so the list
		// scrolls toward earlier rows; y 800 gives -(201/10) = -20, so it scrolls toward later
		// rows; the middle gives 0 and the list stays put.
		if (y < upScrollBounce) {
			current_Step = (upScrollBounce - y) / 10 + step;
		} else if (y > downScrollBounce) {
			current_Step = -((y - downScrollBounce) + step) / 10;
		} else {
			current_Step = 0;
		}
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		setSelectionFromTop(dragPosition, view.getTop() + current_Step);
	}

	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
		// Resets direction tracking so the next drag starts fresh; it leaves the window alone when
		// no overlay exists.
		isSameDragDirection = true;
		lastFlag = -1;
	}

	public void changeDragPosition(int fromPosition, int toPosition) {
		if (mDropViewListener != null) {
			mDropViewListener.changeDragPosition(fromPosition, toPosition);
		}
	}
	
	public void beforeDrag() {
		if (mDropViewListener != null) {
			mDropViewListener.beforeDrag();
		}
	}
	
	public void onDragOuter(int x, int y) {
		if (mDropViewListener != null) {
			// getLeft() + x - dragPointX is the overlay's x, so the listener gets where the
			// floating row is drawn, not the raw finger x.
			mDropViewListener.onDragOuter(getLeft() + x - dragPointX, y);
		}
	}

	public void afterDrag(int start,int end) {
		if (mDropViewListener != null) {
			mDropViewListener.afterDrag(start, end);
		}
	}
	
	public void afterDrag(int from, int to, int x, int y) {
		if (mDropViewListener != null) {
			mDropViewListener.afterDrag(from, to, getLeft() + x - dragPointX, y);
		}
	}

	/**
	 * changeDragPosition fires before each row animation with the old and new positions; afterDrag
	 * receives the first and final positions.
	 */
	public interface DragListener {
		public void changeDragPosition(int fromPosition, int toPosition);
		public void beforeDrag();
		public void onDragOuter(int x, int y);
		public void afterDrag (int from, int to);
		public void afterDrag(int from, int to, int x, int y);
	}
}
