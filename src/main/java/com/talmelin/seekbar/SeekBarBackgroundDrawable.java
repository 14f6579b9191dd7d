/*
 * Draws a horizontal bar in one solid colour across the full width of its bounds, as thick as a
 * dimension resource and centred vertically.
 */
package com.talmelin.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.telletia.rt310i.R;

public class SeekBarBackgroundDrawable extends Drawable {
	private Paint mPaint = new Paint();
	private float dy;


	public SeekBarBackgroundDrawable(Context ctx, int bgColor) {
		mPaint.setColor(bgColor);
		// getDimension returns pixels scaled for the screen density.
		dy = ctx.getResources().getDimension(R.dimen.seekbar_background_size);

	}

	/**
	 * For example, bounds with top 0 and bottom 40 and a dy of 8 give a bar from y 16 to y 24.
	 */
	@Override
	public void draw(Canvas c) {

		// Bar of height dy, vertically centered in the bounds
		c.drawRect(getBounds().left, getBounds().centerY() - dy / 2,
				getBounds().right, getBounds().centerY() + dy / 2, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT; // support alpha channel
	}
}
