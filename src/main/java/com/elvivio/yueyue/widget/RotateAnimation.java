/*
 * Maps the animation's progress to an angle from 0 to 360 degrees and uses a Camera to turn that
 * angle into a 3D rotation matrix for each frame.
 */
package com.elvivio.yueyue.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view once through 360 degrees in 3D about the X, Y or Z axis through (centerX, centerY).
 */
public class RotateAnimation extends Animation {

	public enum Mode {
		X, Y, Z
	}

	private final float mCenterX, mCenterY;
	private final Mode mMode;
	private Camera mCamera;

	public RotateAnimation(float centerX, float centerY, Mode mode) {
		mCenterX = centerX;
		mCenterY = centerY;
		mMode = mode;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation relies on the framework calling
		// initialize first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Halfway through, an interpolatedTime of 0.5 gives 180 degrees.
		float degrees = 360f * interpolatedTime;
		Matrix matrix = t.getMatrix();
		mCamera.save();
		if (mMode == Mode.X) {
			mCamera.rotateX(degrees);
		} else if (mMode == Mode.Y) {
			mCamera.rotateY(degrees);
		} else {
			mCamera.rotateZ(degrees);
		}
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the centre to the origin before the rotation and back after makes the view turn
		// about (centerX, centerY) rather than its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
