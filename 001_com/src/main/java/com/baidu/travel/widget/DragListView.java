/*
 * List view that lets a row be dragged by its handle. Touch-down right of the handle's left edge
 * copies the row into a floating window image and hides the row. Moves shift the image, scroll the
 * list near its top and bottom thirds, and slide neighbouring rows by one row height as the finger
 * crosses them, reporting each new target to the listener. Dragging more than dragThreshold pixels
 * left of the list reports onDragOuter instead. Release removes the image and reports the start
 * and end positions.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.utest.uarecord.local.Log;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class DragListView extends ListView {

	private DragListener dropViewListener = null;
	private int startPosition;
	private int targetPosition;
	private int currentPosition;
	private int downX;

	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private int touchX;
	private int touchY;
	private int touchOffsetY;
	private int rawOffsetY;
	private int topEdge;
	private int bottomEdge;
	private int scrollSpeed;
	private boolean dragEnabled = true;
	private boolean dragOuter = false;
	private boolean directionFlag = true;
	private int lastDirection = -1;
	/**
	 * Public and static, so one value applies to every instance.
	 */
	public static int dragThreshold = 40;

	/**
	 * Height of the dragged snapshot and the distance that neighbours slide; it stays 0 until the
	 * first drag starts.
	 */
	private int itemHeight = 0;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setDragEnable(boolean isEnabled) {
		dragEnabled = isEnabled;
	}

	public void setDragOuter(boolean isDragOuter) {
		dragOuter = isDragOuter;
	}

	public void setDropViewListener(final DragListener l) {
		dropViewListener = l;
	}

	public interface DragListener {

		void beforeDrag();
		
		void changeDragPosition(int position, int itemHeight);

		void afterDrag(int start, int end, int x, int y);

		void afterDrag(int start, int end);

		void onDragOuter(int x, int y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!dragEnabled) {
			return super.onInterceptTouchEvent(ev);
		}

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			startPosition = targetPosition = currentPosition = pointToPosition(
					touchX, touchY);
			if (startPosition != INVALID_POSITION) {
				// The scroll edges at one third and two thirds of the height are computed only
				// before the first drag sets itemHeight.
				if (itemHeight == 0) {
					topEdge = getHeight() / 3;
					bottomEdge = getHeight() * 2 / 3;
				}

				// Local index into the visible children, separate from the currentPosition field.
				int currentPosition = startPosition - getFirstVisiblePosition();
				View targetView = getChildAt(currentPosition);

				touchOffsetY = touchY - targetView.getTop();
				downX = touchX;
				// Difference between screen y and view y, used to place the window image in screen
				// coordinates.
				rawOffsetY = (int) (ev.getRawY() - touchY);

				View dragHandleView = targetView
						.findViewById(R.id.item_handler);

				// Rows without an item_handler view never start a drag, and the touch then behaves
				// as a plain list touch.
				if (dragHandleView != null && touchX > dragHandleView.getLeft()) {
					targetView.destroyDrawingCache();
					targetView.setBackgroundColor(0x55555555);
					targetView.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(targetView
							.getDrawingCache(true));
					// The hidden row leaves a gap that the floating image covers.
					targetView.setVisibility(View.INVISIBLE);
					startDrag(bm, touchY);
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This view consumes touches only while a floating image exists; otherwise normal list
		// handling applies.
		if (dragView != null && targetPosition != INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				notifyBeforeDrag();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				onDragMove(x, y);
				// Reordering is tracked only while the image stays within dragThreshold of the
				// list's left edge.
				if (getLeft() - dragParams.x <= dragThreshold)
					updateDragPosition(y);
				break;
			default:

				// Any action other than down or move, such as up or cancel, ends the drag.
				stopDrag();
				int currentX = (int) ev.getX();
				int currentY = (int) ev.getY();
				// Example: a touch-down at x 300 and a release at x 250 give 50, which is more
				// than 40, so the variant with coordinates is reported.
				if (downX - currentX > dragThreshold) {
					notifyAfterDragWithOffset(startPosition, targetPosition,currentX, currentY);
				} else
					notifyAfterDrag(startPosition, targetPosition);
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	
	private void animateTranslation(View target, float yTranslation){
		if (null != target ) {
			ViewPropertyAnimator.animate(target)
			.translationY(yTranslation)
			.setDuration(200)
			.start();
		}
	}

	private void updateDragPosition(int y) {
		// x is 0, so the row is found at the finger's height whatever the finger's horizontal
		// position.
		int itemFromUnderFinger = pointToPosition(0, y);
		// Footer rows are excluded as targets.
		int appendCount = getCount() - getFooterViewsCount();
		if (itemFromUnderFinger != INVALID_POSITION && currentPosition != itemFromUnderFinger
				&& itemFromUnderFinger < appendCount) {
			int offset = itemFromUnderFinger - currentPosition;
			int indexOffset = Math.abs(offset);

			// 用户可能拖拽到分页条附近
			int groupFooterVt = getAdapter().getItemViewType(
					itemFromUnderFinger);

			// view type 1 is a divider: don't move down onto it or up past one
			if ((groupFooterVt != 1 || offset <= 0)
					&& (itemFromUnderFinger <= 1
							|| getAdapter().getItemViewType(itemFromUnderFinger - 1) != 1
							|| offset >= 0)) {
				// The target is accepted only if a downward move does not land on a view-type 1
				// row and an upward move does not land just below one; rows 0 and 1 skip the
				// second test.
				targetPosition = itemFromUnderFinger;
				notifyChangePosition(currentPosition, targetPosition);
				// One step per row crossed. lastDirection holds the last step's direction (-1
				// none, 0 down, 1 up), and a reversal flips directionFlag so that steps back undo
				// earlier slides. Example: from start 5, moving the finger to 6 slides row 6 up by
				// itemHeight; moving back to 5 resets row 6 to 0; moving on to 4 slides row 4 down
				// and sets directionFlag true again.
				for (int i = 1; i <= indexOffset; ++i) {
					int currentIndex = 0;
					float yTranslation = 0;

					if (offset > 0) {
						if(-1 == lastDirection ) {
							lastDirection = 0;
							directionFlag = true;
						}
						if (1 == lastDirection) {
							//如果变化了方向则首先向下移动
							lastDirection = 0;
							directionFlag =! directionFlag;
						}
						if (directionFlag) {
							currentIndex = currentPosition + 1;
						} else if (startPosition < itemFromUnderFinger) {
							currentIndex = currentPosition +1;
							directionFlag = !directionFlag;
						}
						else {
							currentIndex = currentPosition;
						}
						yTranslation = currentIndex == currentPosition ? 0 : -itemHeight;
						currentPosition += 1;
					} else if (offset < 0) {
						if(-1 == lastDirection ) {
							lastDirection = 1;
							directionFlag = true;
						}
						if (0 == lastDirection) {
							lastDirection = 1;
							directionFlag =! directionFlag;
						}
						if (directionFlag) {
							currentIndex = currentPosition - 1;
						} else if (startPosition > itemFromUnderFinger) {
							currentIndex = currentPosition - 1;
							directionFlag = !directionFlag;
						}else {
							currentIndex = currentPosition;
						}

						yTranslation = currentIndex == currentPosition ? 0 : itemHeight;
						currentPosition -= 1;
					} else {
						currentIndex = 0;
					}
					// For a row off screen getChildAt gives null, and animateTranslation skips it.
					int size = currentIndex - getFirstVisiblePosition();
					View animView = getChildAt(size);
					animateTranslation(animView, yTranslation);
				}
			}
		}
	}

	// 移动状态前的准备
	private void startDrag(Bitmap bm, int y) {

		// Removes any earlier image first, so at most one floating window exists at a time.
		stopDrag();
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;

		dragParams.x = getLeft();
		dragParams.y = y - touchOffsetY + rawOffsetY;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The image takes no focus and no touches, so moves keep reaching this list.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragParams.windowAnimations = 0;

		dragParams.format = PixelFormat.TRANSLUCENT;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		Log.w("DragListView","windowParams.x="+ dragParams.x + "  windowParams.y="+ dragParams.y + "  bm.getWidth()="+ bm.getWidth());
		windowManager.addView(iv, dragParams);
		dragView = iv;
		// itemHeight comes from the snapshot, so it equals the height of the dragged row.
		itemHeight = bm.getHeight();
	}

	// 移动状态
	public void onDragMove(int x, int y) {
		// The image follows the finger only while the finger is at least touchOffsetY below the
		// list top; it follows horizontally only when dragOuter is set.
		int deltaY = y - touchOffsetY;

		if (dragView != null && deltaY >= 0) {
			dragParams.alpha = 1.0f;
			dragParams.y = y - touchOffsetY + rawOffsetY;
			if (dragOuter)
				dragParams.x = getLeft() + x - downX;
			else
				dragParams.x = getLeft();
			windowManager.updateViewLayout(dragView, dragParams);

		}

		// Past the threshold the list stops scrolling, and the listener gets onDragOuter instead.
		if (getLeft() - dragParams.x > dragThreshold) {
			notifyDragOuter(x, y);
		} else
			scrollList(y);
	}

	/**
	 * Speed grows by one pixel for every ten pixels past an edge. Example: a height of 900 gives
	 * edges at 300 and 600. At y 100 the speed is 200/10+1 = 21, and at y 800 it is -(201)/10 =
	 * -20. The target row's top is shifted by that amount.
	 */
	public void scrollList(int y) {
		if (y < topEdge) {
			scrollSpeed = (topEdge - y) / 10 + 1;
		} else if (y > bottomEdge) {
			scrollSpeed = -(y - bottomEdge + 1) / 10;
		} else {
			scrollSpeed = 0;
		}

		View targetView = getChildAt(targetPosition - getFirstVisiblePosition());
		int pos = targetView.getTop() + scrollSpeed;
		setSelectionFromTop(targetPosition, pos);
	}

	/** Stop a drag at the release of a "drag". */
	public void stopDrag() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
		// The direction state resets, so the next drag starts with no previous direction.
		directionFlag = true;
		lastDirection = -1;
	}

	public void notifyChangePosition(int postion, int itemHeight) {
		if (dropViewListener != null) {
			dropViewListener.changeDragPosition(postion, itemHeight);
		}
	}
	
	public void notifyBeforeDrag() {
		if (dropViewListener != null) {
			dropViewListener.beforeDrag();
		}
	}

	public void notifyDragOuter(int x, int y) {
		if (dropViewListener != null) {
			// x is reported as the list's left edge plus the horizontal distance from the
			// touch-down point.
			dropViewListener.onDragOuter(getLeft() + x - downX, y);
		}
	}

	public void notifyAfterDrag(int start, int end) {
		if (dropViewListener != null) {
			dropViewListener.afterDrag(start, end);
		}
	}

	public void notifyAfterDragWithOffset(int start, int end, int x, int y) {
		if (dropViewListener != null) {
			dropViewListener.afterDrag(start, end, getLeft() + x - downX, y);
		}
	}
}
