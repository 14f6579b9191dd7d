/*
 * Draws a square background image with a translucent ring on top, sized from the view's width once
 * the first layout has happened. init registers a one-shot layout listener that picks a density
 * factor and then builds the bounds, the arc rectangle and the ring paint that onDraw reuses. The
 * view must be created with a HotWaterActivity as its context.
 */
package com.telletia.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telletia.rt310i.R;
import com.telletia.rt310i.hotwater.HotWaterActivity;
import com.telletia.utility.Log;

public class HotWaterCircular extends View {

    private Drawable _bgImage;
    private Paint mBgPaint, mHandleShadowPaint;
    private Rect textBounds = new Rect();
    private int HCS_LINE_WIDTH;
    private int HCS_BACKGROUND_WIDTH;
    private float HCS_CIRCLE_WIDTH;
    private int radius;
    private int mSliderWidth;
    RectF mArcRect;


    public HotWaterCircular(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HotWaterCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HotWaterCircular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context ctx, AttributeSet attrs, int defStyle) {
        final  HotWaterCircular circular = this;
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once, so sizing runs only after the first layout, when
                        // getWidth is known; later layouts keep the first sizes.
                        circular.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        circularSize(ctx);
                        initialize(ctx);
                    }
                });
    }

    private void circularSize(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Any other context type makes this cast throw.
        HotWaterActivity activity=(HotWaterActivity)ctx;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Factor that scales the ring thickness: 0.5 on medium density, 0.8 on extra-high and
        // above, and 0.6 on low, high and any other density.
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                Log.t(activity,"DENSITY_LOW");
                HCS_CIRCLE_WIDTH = 0.6f;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.t(activity,"DENSITY_MEDIUM");
                HCS_CIRCLE_WIDTH = 0.5f;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.t(activity,"DENSITY_HIGH");
                HCS_CIRCLE_WIDTH = 0.6f;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.t(activity,"DENSITY_XHIGH");
                HCS_CIRCLE_WIDTH = 0.8f;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.t(activity,"DENSITY_XXHIGH");
                HCS_CIRCLE_WIDTH = 0.8f;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.t(activity,"DENSITY_XXXHIGH");
                HCS_CIRCLE_WIDTH = 0.8f;
                break;
            default:
                HCS_CIRCLE_WIDTH = 0.6f;
        }

    }

    private void initialize(Context ctx) {
        _bgImage = getResources().getDrawable(R.drawable.slider_bg);
        this.mSliderWidth = this.getWidth();
        // For a 600-pixel-wide view: line width 27, background width 21 (27 × 0.8 truncated),
        // stroke 10 and radius 228.
        HCS_LINE_WIDTH = (int)(mSliderWidth * 0.045);
        HCS_BACKGROUND_WIDTH = (int) (HCS_LINE_WIDTH * HCS_CIRCLE_WIDTH);
        radius = (int)(mSliderWidth * 0.38);

        // Both sides use the width, so the image and the ring stay square and the view's height is
        // ignored.
        _bgImage.setBounds(0, 0, mSliderWidth, mSliderWidth);

        mArcRect = new RectF();
        // A square of side twice the radius, centered on the width's midpoint; for 600 pixels it
        // spans 72 to 528.
        mArcRect.set((mSliderWidth/2)-radius, (mSliderWidth/2)-radius,
                (mSliderWidth/2)+radius, (mSliderWidth/2)+radius);

        mBgPaint = new Paint();
        // Black at alpha 89 of 255, about 35 percent opaque.
        mBgPaint.setColor(Color.argb(89,0,0,0));
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(HCS_BACKGROUND_WIDTH/2);

        mHandleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        _bgImage.draw(canvas);

        // Sweeping 360 degrees from 0 with useCenter false draws a full ring with no filled
        // center.
        canvas.drawArc(mArcRect, 0, 360, false, mBgPaint);
    }

}
