/*
 * Stand-in for FlippableStackView's StackPageTransformer (com.bartoszlipinski.flippablestackview):
 * draws the pages before the current one as a stack of smaller cards held behind it, each showing
 * a strip above it (VERTICAL) or to its left (HORIZONTAL); the current page and those after it are
 * shown at the current-page scale and slide as in a ViewPager.
 */
package com.bartoszlipinski.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackPageTransformer implements ViewPager.PageTransformer
{
	public enum Orientation
	{
		VERTICAL, HORIZONTAL
	}

	private static final float CURRENT_PAGE_SCALE = 0.8f;
	private static final float TOP_STACKED_SCALE = 0.5f;

	private final int mNumberOfStacked;
	private final Orientation mOrientation;

	public StackPageTransformer(int numberOfStacked, Orientation orientation)
	{
		mNumberOfStacked = Math.max(1, numberOfStacked);
		mOrientation = orientation;
	}

	@Override
	public void transformPage(View page, float position)
	{
		float depth = position < 0 ? -position : 0;
		float size = mOrientation == Orientation.VERTICAL ? page.getHeight() : page.getWidth();
		float scale = CURRENT_PAGE_SCALE - depth * (CURRENT_PAGE_SCALE - TOP_STACKED_SCALE) / mNumberOfStacked;
		// Moves a stacked card so its edge lies a step further out than the card in front of it;
		// the deepest one reaches the pager's edge.
		float shift = -size * (CURRENT_PAGE_SCALE - scale) / 2 - depth * size * (1 - CURRENT_PAGE_SCALE) / 2 / mNumberOfStacked;
		// Cancels the pager's sideways offset so a stacked card stays behind the current one.
		float hold = depth * page.getWidth();
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setTranslationX(mOrientation == Orientation.VERTICAL ? hold : hold + shift);
		page.setTranslationY(mOrientation == Orientation.VERTICAL ? shift : 0);
		page.setAlpha(depth > mNumberOfStacked ? 0 : 1);
	}
}
