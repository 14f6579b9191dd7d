/*
 * Builds a fourteen-stop left-to-right gradient for a seek bar and installs that gradient itself
 * as the progress drawable. Each constructor runs init after the superclass has set up its default
 * progress drawable, and init stores the context before calling setGradients. On that first call
 * the default LayerDrawable is present, so its progress and background layers are replaced with a
 * wrapped gradient and a colour bar, but the drawable finally installed is the bare gradient. From
 * then on the progress drawable is not layered, so setSeekBackGroundColor stores the colour and
 * builds a new gradient without placing the background bar anywhere.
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

public class HeatScheduleSeekBar extends SeekBar {
	private Context context;
	private Bitmap thumpBmp;
	/**
	 * Fourteen evenly spaced stops; the last two are equal, so the final stretch of the gradient
	 * is one solid colour.
	 */
	private int [] colors = {Color.rgb(0, 90, 219),Color.rgb(0, 116, 240),Color.rgb(0, 161, 228),Color.rgb(1, 186, 225),Color.rgb(0, 194, 222),Color.rgb(0, 211, 188),Color.rgb(67, 213, 0),Color.rgb(201, 223, 2),Color.rgb(255, 189, 2),Color.rgb(252, 165, 0),Color.rgb(255, 133, 2),Color.rgb(255, 71, 2),Color.rgb(240, 66, 0),Color.rgb(240, 66, 0)};
	private int bgColor=0;
	
	public HeatScheduleSeekBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public HeatScheduleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public HeatScheduleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyle){
		// Stored before setGradients runs, since that method hands it to both new drawables.
		this.context =context;
		thumpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.onround);
		new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(thumpBmp, 80, 80, false));

		setGradients();
		
	}
	
	
	private void setGradients() {
		// The layers are only updated while the progress drawable is still a LayerDrawable;
		// after the first call it is the gradient itself.
		LayerDrawable layerDrawable = this.getProgressDrawable() instanceof LayerDrawable
				? (LayerDrawable) this.getProgressDrawable() : null;
		// A new gradient is created on every call, so each install gets its own drawable rather
		// than reusing the previous one.
		GradientDrawable mHueGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		mHueGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mHueGradient.setCornerRadius(30);
		
		// Built on every call, but only placed into a layer while a LayerDrawable is present.
		SeekBarBackgroundDrawable seekbarBgDrawable = new SeekBarBackgroundDrawable(context,bgColor);
		SeekBarProgressDrawable clipProgressDrawable =  new SeekBarProgressDrawable(mHueGradient, Gravity.LEFT, ClipDrawable.HORIZONTAL, context);
		if (layerDrawable != null) {
			layerDrawable.setDrawableByLayerId(android.R.id.progress, clipProgressDrawable);
			layerDrawable.setDrawableByLayerId(android.R.id.background,seekbarBgDrawable);
		}
	
		// The whole track shows the gradient, not the layered progress drawable
		this.setProgressDrawable(mHueGradient);
	}

	public void setSeekBackGroundColor(int color){
		bgColor = color;
		setGradients();
		// Redraws the view after the progress drawable has been replaced.
		invalidate();
	}
	
}
