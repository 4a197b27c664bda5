/*
 * Animates mCount copies of one decoded bitmap. onSizeChanged builds the flakes, and each onDraw
 * moves them by the real time since the previous frame, draws them and posts the next frame about
 * 16 ms later, so the view keeps redrawing itself. pause stops both the movement and the frame
 * posts; resume clears the frame time and redraws, which starts the loop again. If the file cannot
 * be decoded, nothing is drawn.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lets a number of copies of a picture fall down the view, each turning and drifting at its own
 * speed; a flake that leaves the bottom starts again from the top.
 */
public class FlakeView extends View {

    /**
     * Delay between frames in milliseconds, about 60 frames a second.
     */
    private static final int FRAME_DELAY = 16;

    private final ArrayList<Flake> mFlakes = new ArrayList<Flake>();
    private final Random mRandom = new Random();
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int mCount;
    private Bitmap mBitmap;
    /**
     * Time of the last drawn frame; 0 makes the next frame move nothing, so a pause never shows up
     * as one long jump.
     */
    private long mLastTime;
    private boolean mRunning = true;

    private static class Flake {
        float x;
        float y;
        float rotation;
        float speed;
        float rotationSpeed;
        float scale;
    }

    public FlakeView(Context context, int count, String imagePath) {
        super(context);
        mCount = count;
        mBitmap = BitmapFactory.decodeFile(imagePath);
    }

    public void pause() {
        mRunning = false;
    }

    public void resume() {
        mRunning = true;
        mLastTime = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFlakes.clear();
        for (int i = 0; i < mCount; i++) {
            Flake flake = new Flake();
            reset(flake, w);
            // Replaces the start just above the top set by reset with a height anywhere in -h..0,
            // so the first flakes do not all enter together.
            flake.y = -mRandom.nextFloat() * h;
            mFlakes.add(flake);
        }
    }

    /**
     * Picks a scale of 0.5..1, a fall speed of 50..150 dp per second (100..300 px at density 2)
     * and a turn of -45..45 degrees per second, and sets the flake just above the top edge at a
     * random x.
     */
    private void reset(Flake flake, int width) {
        flake.scale = 0.5f + mRandom.nextFloat() * 0.5f;
        flake.x = mRandom.nextFloat() * width;
        flake.y = -(mBitmap == null ? 0 : mBitmap.getHeight() * flake.scale);
        flake.rotation = mRandom.nextFloat() * 360;
        flake.speed = getResources().getDisplayMetrics().density * (50 + mRandom.nextFloat() * 100);
        flake.rotationSpeed = mRandom.nextFloat() * 90 - 45;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: 16 ms since the last frame gives secs 0.016, so a flake falling at 200 px per
        // second moves 3.2 px.
        float secs = mLastTime == 0 ? 0 : (now - mLastTime) / 1000f;
        mLastTime = now;
        for (Flake flake : mFlakes) {
            if (mRunning) {
                flake.y += flake.speed * secs;
                flake.rotation += flake.rotationSpeed * secs;
                // Once the flake's center passes the bottom edge, it starts over above the top at
                // a new x.
                if (flake.y > getHeight()) {
                    reset(flake, getWidth());
                }
            }
            // Centers the bitmap on the origin, scales and turns it about that center, then moves
            // the center to (x, y).
            mMatrix.setTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
            mMatrix.postScale(flake.scale, flake.scale);
            mMatrix.postRotate(flake.rotation);
            mMatrix.postTranslate(flake.x, flake.y);
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        // A paused view posts no new frame, so drawing stops until resume.
        if (mRunning) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
