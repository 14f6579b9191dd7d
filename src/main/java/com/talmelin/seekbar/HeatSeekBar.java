/*
 * Gives a seek bar a fourteen-stop left-to-right gradient in its progress layer and a flat,
 * recolourable bar in its background layer. Each constructor runs init after the superclass has
 * set its default progress drawable. init records the context and then calls setGradients, which
 * replaces both layers and sets the same LayerDrawable back. setSeekBackGroundColor changes the
 * stored colour, rebuilds both layers and redraws.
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

public class HeatSeekBar extends SeekBar {
	private Context context;
	private Bitmap thumpBmp;
	 /**
	  * Fourteen evenly spaced stops; the last two are equal, so the right end is one solid colour.
	  */
	 private int [] colors = {Color.rgb(0, 90, 219),Color.rgb(0, 116, 240),Color.rgb(0, 161, 228),Color.rgb(1, 186, 225),Color.rgb(0, 194, 222),Color.rgb(0, 211, 188),Color.rgb(67, 213, 0),Color.rgb(201, 223, 2),Color.rgb(255, 189, 2),Color.rgb(252, 165, 0),Color.rgb(255, 133, 2),Color.rgb(255, 71, 2),Color.rgb(240, 66, 0),Color.rgb(240, 66, 0)};
	private int bgColor=0;
	
	public HeatSeekBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public HeatSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public HeatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
		// Requires the progress drawable to be a LayerDrawable, or the cast throws.
		LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable();
		GradientDrawable mHueGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		mHueGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mHueGradient.setCornerRadius(30);
		
		SeekBarBackgroundDrawable seekbarBgDrawable = new SeekBarBackgroundDrawable(context,bgColor);
		// The gradient is wrapped with left gravity and horizontal orientation before it replaces
		// the progress layer.
		SeekBarProgressDrawable clipProgressDrawable =  new SeekBarProgressDrawable(mHueGradient, Gravity.LEFT, ClipDrawable.HORIZONTAL, context);
		layerDrawable.setDrawableByLayerId(android.R.id.progress, clipProgressDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.background,seekbarBgDrawable);
	
		
		// Setting the same LayerDrawable back keeps it layered, so later calls pass the cast.
		this.setProgressDrawable(layerDrawable);
	}

	/**
	 * The colour only takes effect through the new background drawable that setGradients builds.
	 */
	public void setSeekBackGroundColor(int color){
		bgColor = color;
		setGradients();
		invalidate();
	}
	
}
