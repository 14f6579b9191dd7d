/*
 * Gives a seek bar a left-to-right gradient in its progress layer and a flat, recolourable bar in
 * its background layer. Each constructor runs init after the superclass has set up the default
 * progress drawable. init stores the context before calling setGradients, which passes it to both
 * new drawables. setSeekBackGroundColor changes the stored colour and rebuilds both layers.
 */
package com.talmelin.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.telletia.rt310i.R;

public class FrostSeekBar extends SeekBar {
	private Context context;
	private Bitmap thumpBmp;
	/**
	 * Five colour stops, spread evenly across the gradient from left to right.
	 */
	private int [] colors = {Color.rgb(0, 90, 219),Color.rgb(0, 116, 240),Color.rgb(0, 161, 228),Color.rgb(1, 186, 225),Color.rgb(0, 194, 222)};
	/**
	 * Colour of the background bar; 0 is fully transparent, and it stays 0 until
	 * setSeekBackGroundColor changes it.
	 */
	private int bgColor=0;

	public FrostSeekBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FrostSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FrostSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyle){
		this.context =context;
		thumpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.onround);
		new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(thumpBmp, 80, 80, false));

		setGradients();

	}


	private void setGradients() {
		// Requires the current progress drawable to be a LayerDrawable, or the cast throws;
		// because the same LayerDrawable is set back below, later calls find it again.
		LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable();
		GradientDrawable mHueGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		mHueGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mHueGradient.setCornerRadius(30);

		SeekBarBackgroundDrawable seekbarBgDrawable = new SeekBarBackgroundDrawable(context,bgColor);
		// The gradient is wrapped with left gravity and horizontal orientation before it goes into
		// the progress layer.
		SeekBarProgressDrawable clipProgressDrawable =  new SeekBarProgressDrawable(mHueGradient, Gravity.LEFT, ClipDrawable.HORIZONTAL, context);
		// setDrawableByLayerId leaves the drawable unchanged if no layer carries the id.
		layerDrawable.setDrawableByLayerId(android.R.id.progress, clipProgressDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.background,seekbarBgDrawable);

		this.setProgressDrawable(layerDrawable);
	}

	/**
	 * Rebuilds both layers so the new colour reaches a new background drawable, then redraws.
	 */
	public void setSeekBackGroundColor(int color){
		bgColor = color;
		setGradients();
		invalidate();
	}

}
