/*
 * Each frame interpolates the angle, reports it to the optional callback, and builds the frame's
 * matrix with a Camera. The Camera translates along Z, rotates about Y, and the matrix is then
 * shifted so the rotation pivots on the given centre. The Camera is created in initialize, so the
 * animation must be started on a view before applyTransformation runs.
 */
package com.baidu.travel.ui.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画：从 fromDegrees 转到 toDegrees，转动中心为 (centerX, centerY)，
 * 并沿Z轴推远 depthZ（reverse 为 true 时由近到远，否则由远到近）。
 * 每一帧的角度通过 AnimationCallback 告诉调用方。
 */
public class Rotate3DAnimation extends Animation {

	public interface AnimationCallback {
		void animationCallback(float degree);
	}

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;
	private AnimationCallback mCallback;

	public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	public void registerCallback(AnimationCallback callback) {
		mCallback = callback;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here rather than in the constructor; applyTransformation depends on it existing.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, 0 to 90 degrees at interpolated time 0.5 gives 45.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		if (mCallback != null) {
			mCallback.animationCallback(degrees);
		}
		Matrix matrix = t.getMatrix();
		mCamera.save();
		if (mReverse) {
			// Here the Z offset grows from 0 to depthZ. In the other branch it shrinks from depthZ
			// to 0.
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		// Balances save(), so each frame starts from an untransformed camera.
		mCamera.restore();
		// Moves the pivot to the origin before the camera transform and back after it, so the view
		// turns about (centerX, centerY) instead of its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
