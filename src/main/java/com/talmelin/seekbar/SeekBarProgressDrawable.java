package com.talmelin.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import com.telletia.rt310i.R;

/**
 * The seek bar's progress layer: the wrapped drawable is drawn as a bar seekbar_background_size
 * thick, vertically centred like SeekBarBackgroundDrawable, and clipped to the progress level.
 */
public class SeekBarProgressDrawable extends ClipDrawable {
	private float dy;

	public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, Context ctx) {
		super(drawable, gravity, orientation);
		dy = ctx.getResources().getDimension(R.dimen.seekbar_background_size);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		Drawable bar = getDrawable();
		if (bar != null) {
			bar.setBounds(bounds.left, Math.round(bounds.centerY() - dy / 2),
					bounds.right, Math.round(bounds.centerY() + dy / 2));
		}
	}
}
