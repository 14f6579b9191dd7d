/*
 * Draws a circular temperature slider as an Android View: a background image, two arcs for the
 * current and desired temperatures coloured by a sweep gradient, a draggable handle, and the
 * desired temperature as text looked up in a string array. Setup waits for the first global
 * layout, because every size is taken from the laid-out width: circleSize picks dash settings from
 * screen density, then initialize builds the paints and geometry. A drag goes through
 * onTouchEvent, moveHandle, AngleFromNorth and tempFromAngle into setDesiredTemp, which stores the
 * temperature and its arc angle, notifies the listeners and redraws.
 * setonSliderScrollChangeListener must be called before layout finishes, because initialize calls
 * setDesiredTemp and setCurrentTemp, and both call that listener directly.
 */
package com.telletia.circularslider;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telletia.rt310i.R;
import com.telletia.utility.Log;
import com.telletia.utility.SalusTypeface;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.telletia.utility.ViewUtils;

public class HeatCircularSlider extends View {

    public interface OnSliderChangeListener {
        void onStateChange(HeatCircularSlider slider, int newTemp, boolean fromUser);
    }

    public interface OnSliderScrollChangeListener {
        void onScrollStateChange(HeatCircularSlider slider, int state, boolean fromUser);
    }

    private OnSliderChangeListener onSliderChangeListener;
    private OnSliderScrollChangeListener onSliderScrollChangeListener;

    /**
     * Stroke widths, handle size and font size in pixels, all derived from the view width in
     * initialize; the three HCS_CIRCLE values come from circleSize and shape the dotted arc.
     */
    private int HCS_LINE_WIDTH;
    private int HCS_BACKGROUND_WIDTH;
    private int HCS_HANDLE_WIDTH;
    private int HCS_FONT_SIZE;
    private float HCS_CIRCLE_WIDTH;
    private int HCS_CIRCLE_COUNT;
    private float HCS_CIRCLE_OFFSET;
    Context mContext;

    private boolean isShowOFF = false;

    // Initialise constants
    private int MIN_TEMP = 6;
    /**
     * Temperatures are kept as whole numbers from MIN_TEMP up to MAX_TEMP, and each one indexes
     * heatPickerValues at temp minus MIN_TEMP. A desired value can reach MAX_TEMP, so the array
     * needs at least 62 entries.
     */
    private int MAX_TEMP = 67;

    private String[] heatPickerValues;
    private boolean isCelsius;

    // Initialise Paint objects for later drawing
    private Paint mBgPaint;
    private Paint mGradientPaint;
    private Paint mText1Paint;
    private Paint mText2Paint;
    private Paint mText3Paint;
    private Paint mText4Paint;

    // Variables for heat/cool
    private Paint mDashPaint;
    private Paint mCirclePaint;

    // Variables dealing with the view's size
    private int mSliderWidth;
    private int radius;

    // Draw variables
    private String statusText;
    private int startAngle;
    private SweepGradient sweepGradient;
    RectF mArcRect;

    // Instantiate variables used for calculations
    private int _desiredTemp;
    /**
     * Arc sweep in degrees for the desired temperature, from 0 at MIN_TEMP to 360 at MAX_TEMP,
     * measured in the canvas frame rotated by startAngle.
     */
    private int desired_angle;

    private int _currentTemp;
    private int current_angle;

    private boolean clockWise;
    private Rect textBounds = new Rect();
    private int text_height;

    private int text_width;
    private boolean isTouch = true;

    private boolean isDrawHandle = true;

    private boolean isHeater = true;

    // not used yet
    private Bitmap flame;

    private float flameScale;

    // Handle shadow and flame paints
    private Paint mHandleShadowPaint;
    private Paint flamePaint;

    private Drawable _bgImage;
    private Drawable _handleImage;
    Typeface tempfont;

    public HeatCircularSlider(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HeatCircularSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HeatCircularSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public HeatCircularSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        mContext = context;
        final HeatCircularSlider slider = this;
        final Context ctx = context;

        // Sizes depend on the laid-out width, so set up once layout is done
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                circleSize(ctx);

                slider.initialize(ctx);
            }
        });
    }

    /**
     * Sets the dash width factor, gap length and phase used by the dotted arc. A context that is
     * not an Activity gives no display metrics here, so it gets the same values as the default
     * case.
     */
    private void circleSize(Context activity){
        DisplayMetrics metrics = new DisplayMetrics();

        if (activity instanceof Activity){
            ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }else{
            HCS_CIRCLE_WIDTH = 0.6f;
            HCS_CIRCLE_COUNT = 60;
            HCS_CIRCLE_OFFSET = 0f;

            return;
        }

        // Only these six exact density buckets are matched; any other densityDpi falls to the
        // default values.
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.t(activity, "DENSITY_LOW");
                HCS_CIRCLE_WIDTH = 0.6f;
                HCS_CIRCLE_COUNT = 50;
                HCS_CIRCLE_OFFSET = 1f;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                Log.t(activity, "DENSITY_MEDIUM");
                HCS_CIRCLE_WIDTH = 0.7f;
                HCS_CIRCLE_COUNT = 15;
                HCS_CIRCLE_OFFSET = 0f;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                Log.t(activity, "DENSITY_HIGH");
                HCS_CIRCLE_WIDTH = 0.6f;
                HCS_CIRCLE_COUNT = 35;
                HCS_CIRCLE_OFFSET = 1f;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                Log.t(activity, "DENSITY_XHIGH");
                HCS_CIRCLE_WIDTH = 0.8f;
                HCS_CIRCLE_COUNT = 50;
                HCS_CIRCLE_OFFSET = 0f;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                Log.t(activity, "DENSITY_XXHIGH");
                HCS_CIRCLE_WIDTH = 0.8f;
                HCS_CIRCLE_COUNT = 50;
                HCS_CIRCLE_OFFSET = 0f;
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.t(activity, "DENSITY_XXXHIGH");
                HCS_CIRCLE_WIDTH = 0.6f;
                HCS_CIRCLE_COUNT = 60;
                HCS_CIRCLE_OFFSET = 0f;
                break;

            default:
                HCS_CIRCLE_WIDTH = 0.6f;
                HCS_CIRCLE_COUNT = 60;
                HCS_CIRCLE_OFFSET = 0f;
                break;
        }
    }

    /**
     * Initialize the control.
     */
    private void initialize(Context mContext) {

        Resources res = getResources();
        _bgImage = res.getDrawable(R.drawable.slider_bg);
        _handleImage = res.getDrawable(R.drawable.onround);
        statusText = res.getString(R.string.status_desired_temp);

        final int txt_tempSize = getResources().getDimensionPixelSize(R.dimen.heating_temp_txt);

        // Update Heat picker array
        if (heatPickerValues == null) {
            updateHeatPickerValues(true);
        }

        // The view is treated as square with side equal to its width. For example, a width of 1000
        // at XHIGH gives a line width of 45, a dotted width of 36, a handle of 110, a font size of
        // 270 and a radius of 380.
        mSliderWidth = getWidth();
        HCS_LINE_WIDTH = (int) (mSliderWidth * 0.045);

        HCS_BACKGROUND_WIDTH = (int) (HCS_LINE_WIDTH * HCS_CIRCLE_WIDTH);

        HCS_HANDLE_WIDTH = (int) (mSliderWidth * 0.11);
        HCS_FONT_SIZE = (int) (mSliderWidth * 0.27);
        radius = (int) (mSliderWidth * 0.38);
        startAngle = 90;
        clockWise = true;

        // Initialize the static background
        _bgImage.setBounds(0, 0, mSliderWidth, mSliderWidth);

        // Square bounds for every arc, centred in the view. With width 1000 and radius 380 it
        // spans 120 to 880 on both axes.
        mArcRect = new RectF();
        mArcRect.set((mSliderWidth / 2 - radius), (mSliderWidth / 2 - radius), (mSliderWidth / 2 + radius),
                (mSliderWidth / 2 + radius));

        int[] colors = new int[]{
                Color.rgb(0, 90, 219), // blue
                Color.rgb(0, 116, 240),
                Color.rgb(0, 161, 228),
                Color.rgb(1, 186, 225),
                Color.rgb(0, 194, 222),
                Color.rgb(0, 211, 188), // blue
                Color.rgb(67, 213, 0), // green
                Color.rgb(201, 223, 2),
                Color.rgb(255, 189, 2), // yellow
                Color.rgb(252, 165, 0),
                Color.rgb(255, 133, 2),
                Color.rgb(255, 71, 2), // red
                Color.rgb(240, 66, 0),
                Color.rgb(240, 66, 0) // red

        };

        // Fourteen stops spaced evenly at steps of 1/13, one for each colour above, so the
        // gradient runs blue to red around the full circle.
        float pos[] = new float[]{
                0f, 0.07692308f, 0.15384616f, 0.23076923f, 0.30769232f, 0.3846154f, 0.46153846f, 0.53846157f,
                0.61538464f, 0.6923077f, 0.7692308f, 0.84615386f, 0.9230769f, 1f
        };

        sweepGradient = new SweepGradient((mSliderWidth / 2), (mSliderWidth / 2), colors, pos);

        // Initialize the arcs and dots that make up the temperature bar
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.argb(89, 0, 0, 0));
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(HCS_BACKGROUND_WIDTH);

        mGradientPaint = new Paint();
        mGradientPaint.setStyle(Paint.Style.STROKE);
        mGradientPaint.setStrokeWidth(HCS_LINE_WIDTH);
        mGradientPaint.setShader(sweepGradient);
        mGradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Each dash is 2 pixels long, followed by a gap of HCS_CIRCLE_COUNT pixels. The round cap
        // set below turns each short dash into a dot.
        DashPathEffect circleDashes = new DashPathEffect(new float[]{
                2f, HCS_CIRCLE_COUNT
        }, HCS_CIRCLE_OFFSET);

        mDashPaint = new Paint();
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(HCS_BACKGROUND_WIDTH);
        mDashPaint.setShader(sweepGradient);
        mDashPaint.setPathEffect(circleDashes);
        mDashPaint.setStrokeJoin(Paint.Join.ROUND); // makes
        // path
        // pieces
        // joined
        // smoothly
        mDashPaint.setStrokeCap(Paint.Cap.ROUND); // makessure
        // path
        // pieces
        // round
        mDashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The same layer-type call is made again for mCirclePaint and mHandleShadowPaint further
        // down. Each call sets the layer for the whole view, so software rendering stays in force
        // for the shadow layer drawn in drawTheHandle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mDashPaint);

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(HCS_BACKGROUND_WIDTH);

        mCirclePaint.setColor(Color.BLACK);
        mCirclePaint.setPathEffect(circleDashes);
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND); // makes
        // path
        // pieces
        // joined
        // smoothly
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND); // makessure
        // path
        // pieces
        // round
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCirclePaint);

        // The handle shadow
        mHandleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mHandleShadowPaint);

        // Initialize the Paint objects
        mText1Paint = new Paint();
        mText1Paint.setColor(Color.rgb(165, 172, 175));
        mText1Paint.setTextAlign(Paint.Align.CENTER);
        mText1Paint.setTextSize(txt_tempSize);
        mText1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Typeface innerfont = SalusTypeface.Helvetica;
        mText1Paint.setTypeface(innerfont);

        mText2Paint = new Paint();
        mText2Paint.setColor(Color.rgb(170, 223, 0));
        mText2Paint.setTextSize(HCS_FONT_SIZE);
        mText2Paint.setTextAlign(Paint.Align.CENTER);

        tempfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue.ttf");
        mText2Paint.setTypeface(tempfont);

        String text;
        // Measures only textBounds, whose vertical centre later places the digits in onDraw. An
        // unset _desiredTemp of 0 reads index 0.
        if (_desiredTemp > 5) {
            text = heatPickerValues[_desiredTemp - MIN_TEMP];

        } else {
            text = heatPickerValues[_desiredTemp];
        }

        mText2Paint.getTextBounds(text, 0, text.length(), textBounds);
        mText2Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mText3Paint = new Paint();
        mText3Paint.setColor(Color.rgb(170, 223, 0));
        mText3Paint.setTextSize(HCS_FONT_SIZE);
        mText3Paint.setTextAlign(Paint.Align.CENTER);
        mText3Paint.setTypeface(tempfont);
        mText3Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mText4Paint = new Paint();
        mText4Paint.setColor(Color.rgb(170, 223, 0));
        mText4Paint.setTextSize((int) (HCS_FONT_SIZE / 2.2));
        mText4Paint.setTextAlign(Paint.Align.CENTER);
        mText4Paint.setTypeface(tempfont);
        mText4Paint.setFlags(Paint.ANTI_ALIAS_FLAG);


        // flame paint
        flamePaint = new Paint();
        flamePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        flamePaint.setFilterBitmap(true);

        final float scale = mContext.getResources().getDisplayMetrics().density;
        int iconWidth = (int) (15 * scale + 0.5f);
        int iconHeight = (int) (15 * scale + 0.5f);

        // currently only the heater is visible and respected
        setHeaterOnOff(true);

        // Offsets in onDraw use the size of the fixed sample "32" rather than the current value,
        // so the text layout does not shift as the number changes.
        Rect bounds = new Rect();
        String sampleTxt = "32";
        mText2Paint.getTextBounds(sampleTxt, 0, sampleTxt.length(), bounds);

        text_height = bounds.height();
        text_width = bounds.width();

        // Values set before layout are kept; unset ones are clamped to MIN_TEMP, so the arcs start empty.
        setDesiredTemp(_desiredTemp);
        // Both setters invalidate and call the scroll listener, so initialize itself fires
        // listener callbacks.
        setCurrentTemp(_currentTemp);
    }

    /**
     * Loads the Celsius or Fahrenheit label array and records the unit for onDraw. initialize
     * loads Celsius only when no array is set yet, so a call made before layout keeps the caller's
     * choice.
     */
    public void updateHeatPickerValues(boolean isCelsius){
        this.isCelsius = isCelsius;
        heatPickerValues = isCelsius ? getResources().getStringArray(R.array.celsius_array_float) : getResources().getStringArray(R.array.fahrenheit_array_float);
    }

    /**
     * Whether to draw the "off" text instead of the temperature
     * @param isShow
     */
    public void setIsShowOFF(boolean isShow) {
        isShowOFF = isShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background image first
        _bgImage.draw(canvas);

        // Mirror horizontally when counter-clockwise
        if (!clockWise) {
            canvas.scale(-1, 1, (float) super.getWidth() * 0.5f, (float) super.getHeight() * 0.5f);
        }

        // The rotation of startAngle (90) about the centre moves arc angle 0 to the bottom of the
        // view, with angles growing clockwise. Everything up to restore is drawn in this rotated
        // frame.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.translate(mSliderWidth / 2, mSliderWidth / 2);
        canvas.rotate(startAngle);
        canvas.translate(-mSliderWidth / 2, -mSliderWidth / 2);

        int target_angle;

        // The larger of the two temperatures sets the length of the dotted arc. The smaller one
        // sets the solid gradient arc drawn over it, so the gap between current and desired shows
        // as dots only.
        if (_desiredTemp > _currentTemp) {
            target_angle = desired_angle;
        } else {
            target_angle = current_angle;
        }

        // Dotted line for heating
        if (isHeater) {
            // Heating draws coloured dots from a 3 degree offset. Cooling instead draws a solid
            // gradient arc overlaid with black dots.
            canvas.drawArc(mArcRect, 3, target_angle, false, mDashPaint);
        } else {
            // Line for cooling
            canvas.drawArc(mArcRect, 6, target_angle, false, mGradientPaint);
            canvas.drawArc(mArcRect, 3, target_angle, false, mCirclePaint);
        }

        // The solid gradient arc starts at 0 and sweeps to the smaller of the two angles, chosen
        // by reversing the test above.
        if (_desiredTemp > _currentTemp) {
            target_angle = current_angle;
        } else {
            target_angle = desired_angle;
        }
        // Sweep gradient color circle itself
        canvas.drawArc(mArcRect, 0, target_angle, false, mGradientPaint);

        // Draw the handles if instructed to do so
        if (isDrawHandle) {
            drawTheHandle(canvas);
        }

        // Draw all the text
        canvas.restore();

        // Text is drawn after restore so that it stays upright and unrotated.
        String ss;
        final String[] parts;
        canvas.drawText(statusText, (int) (mSliderWidth * 0.5), (int) (mSliderWidth * 0.3), mText1Paint);
        // For example, a desired temperature of 21 reads index 15 of the label array, a label such
        // as "21.5", which splits into "21" and "5".
        String text = heatPickerValues[_desiredTemp-MIN_TEMP];
        parts = text.split("\\.");
        ss = parts[0];
        // ss always holds a decimal form for parsing the colour: a label without a dot, such as
        // "21", becomes "21.0".
        if(parts.length == 2) {
            ss = ss + "." + parts[1];
        }else{
            ss = ss + ".0";
        }

        double mAddWidth;
        String sUnit;
        // mAddWidth is a fixed pixel shift for the unit symbol, wider for Celsius, and does not
        // scale with the view width.
        if(isCelsius){
            mAddWidth = 60;
            sUnit = "C";

        }else{
            mAddWidth = 40;
            sUnit = "F";
        }

        // All three digit and unit paints get the same colour, taken from the parsed desired
        // temperature and its unit.
        mText2Paint.setColor(TemperatureUtils.tempColor(mContext, Utils.parseDouble(ss), isCelsius));
        mText3Paint.setColor(TemperatureUtils.tempColor(mContext, Utils.parseDouble(ss), isCelsius));
        mText4Paint.setColor(TemperatureUtils.tempColor(mContext, Utils.parseDouble(ss), isCelsius));

        // With the "off" flag set, the temperature digits are replaced by the off string in the
        // large paint.
        if (isShowOFF) {
            canvas.drawText(getResources().getString(R.string.homeoff), (int) (mSliderWidth * 0.56 - text_width * 0.3), (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText2Paint);

        }else {
            // A label with a decimal part draws the integer part large and the fraction smaller,
            // then the unit.
            if(parts.length == 2) {
                canvas.drawText(parts[0], (int) (mSliderWidth * 0.45 - text_width * 0.3), (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText2Paint);
                double temp = Utils.parseDouble(text);
                // Values of 10 or more have two integer digits, so the fraction and unit move
                // further right: 0.60 and 0.63 of the width instead of 0.55 and 0.58.
                if(temp >= 10){
                    canvas.drawText("." + parts[1], (int) (mSliderWidth * 0.60 - text_width * 0.3), (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText4Paint);
                    canvas.drawText("°" + sUnit, (int) (mSliderWidth * 0.63 - text_width * 0.3 + mAddWidth), (int) (mSliderWidth * 0.58), mText3Paint);
                }else{
                    canvas.drawText("." + parts[1], (int) (mSliderWidth * 0.55 - text_width * 0.3), (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText4Paint);
                    canvas.drawText("°" + sUnit, (int) (mSliderWidth * 0.58 - text_width * 0.3 + mAddWidth), (int) (mSliderWidth * 0.58), mText3Paint);
                }
            }else {
                canvas.drawText(parts[0], (int) (mSliderWidth * 0.48 - text_width * 0.3), (int) (mSliderWidth * 0.5 - textBounds.exactCenterY()), mText2Paint);
                canvas.drawText("°" + sUnit, (int) (mSliderWidth * 0.63 - text_width * 0.3 + mAddWidth), (int) (mSliderWidth * 0.58), mText3Paint);
            }
        }
    }

    /**
     * Finger moves the handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xPos = event.getX();
        float yPos = event.getY();
        Rect handleSquare = new Rect();
        _handleImage.copyBounds(handleSquare);

        // Every event first reports state 100, then 1 on down, 2 on move and 0 on up.
        // onStateChange with fromUser true fires only on up; moves reach the change listener
        // through setDesiredTemp with fromUser false.
        if (isTouch) {
            onSliderScrollChangeListener.onScrollStateChange(this, 100, true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onSliderScrollChangeListener.onScrollStateChange(this, 1, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveHandle(new Point((int) xPos, (int) yPos));
                    onSliderScrollChangeListener.onScrollStateChange(this, 2, true);
                    break;
                case MotionEvent.ACTION_UP:
                    onSliderScrollChangeListener.onScrollStateChange(this, 0, true);
                    if (null != onSliderChangeListener) {
                        onSliderChangeListener.onStateChange(this, _desiredTemp, true);
                    }
                    break;
            }
        }
        // Events are consumed even when touch is disabled, so the slider still blocks touches to
        // views behind it.
        return true;
    }

    private void moveHandle(Point currentPoint) {

        // The touch angle comes back in screen degrees, clockwise from the positive x axis.
        // Subtracting startAngle (90) puts it in the same frame as the drawn arcs, where 0 is at
        // the bottom of the view.
        Point centerPoint = new Point(mSliderWidth / 2, mSliderWidth / 2);

        double currentAngle = AngleFromNorth(centerPoint, currentPoint);
        int angleInt = (int) (Math.floor(currentAngle) - startAngle);

        // For example, a touch to the left of centre is at 180 degrees, which becomes 90 and then
        // temperature 21. A touch straight below centre is at 90 degrees, which becomes 0 and then
        // MIN_TEMP.
        if (angleInt < 0) {
            angleInt += 360;
        }

        int newTemp = tempFromAngle(angleInt);

        // Ignore big jumps, except wrapping past the top to the maximum
        if (Math.abs(newTemp - _desiredTemp) > 5) {

            // A change of more than 5 is ignored so the handle cannot jump across the dial. The
            // one exception is passing the bottom from near the top end: from 64, a reading of
            // MIN_TEMP becomes MAX_TEMP, so the arc fills the whole circle instead of dropping to
            // empty.
            if (newTemp == MIN_TEMP) {
                if(MAX_TEMP - _desiredTemp < 5){
                    newTemp = MAX_TEMP;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        setDesiredTemp(newTemp);
    }

    /**
     * given an angle (in degrees), calculates what temperature the slider is
     * pointing at
     */
    private int tempFromAngle(int angleInt) {

        // Maps 0 to 360 degrees linearly onto MIN_TEMP to MAX_TEMP and truncates. For example, 90
        // degrees gives 6 + 61 * 90 / 360 = 21.25, which becomes 21. Since angleInt is below 360,
        // MAX_TEMP itself is never returned.
        int res = (int) (MIN_TEMP + ((MAX_TEMP - MIN_TEMP) * angleInt / 360.0));
        return res;
    }

    /**
     * Calculates the angle from centerPoint to targetPoint
     */
    private double AngleFromNorth(Point centerPoint, Point targetPoint) {

        // The y axis grows downward on screen, so the atan2 result increases clockwise. Dividing
        // by the length leaves the angle unchanged.
        double vx = targetPoint.x - centerPoint.x;
        double vy = targetPoint.y - centerPoint.y;
        double vmag = Math.sqrt(Math.pow(vx, 2) + Math.pow(vy, 2));

        vx /= vmag;
        vy /= vmag;
        double radians = Math.atan2(vy, vx);

        double angle = Math.toDegrees(radians);

        // Moves atan2's range of -180 to 180 into 0 to 360. A touch exactly at the centre has zero
        // length and yields NaN; the int cast in moveHandle turns that into 0, giving MIN_TEMP
        // subject to the jump check.
        if (!(angle >= 0)) {
            angle += 360;
        }
        return angle;
    }

    private void drawTheHandle(Canvas canvasHandle) {

        // Called while the canvas is still rotated, so desired_angle here lies in the same frame
        // as the arcs.
        Point handleCenter = pointFromAngle(desired_angle);
        // The shadow point sits at 95% of the radius, so the shadow offset points toward the
        // centre by 5% of the radius, about 19 pixels at radius 380.
        Point shadowCenter = shadowPointFromAngle(desired_angle);
        // put a shadow under the handle, to make the handle sit on top
        // of the circle.

        mHandleShadowPaint.setShadowLayer(10.0f, shadowCenter.x - handleCenter.x,
                shadowCenter.y - handleCenter.y, Color.argb(76, 0, 0, 0));

        // The shadow paint keeps its default colour, so a filled circle with the shadow layer is
        // drawn under the handle image.
        canvasHandle.drawCircle(handleCenter.x, handleCenter.y, (HCS_HANDLE_WIDTH / 2), mHandleShadowPaint);

        _handleImage.setBounds(handleCenter.x - HCS_HANDLE_WIDTH / 2, //
                handleCenter.y - HCS_HANDLE_WIDTH / 2, //
                handleCenter.x + HCS_HANDLE_WIDTH / 2, //
                handleCenter.y + HCS_HANDLE_WIDTH / 2);

        _handleImage.draw(canvasHandle);
    }

    public void setHeaterOnOff(boolean heaterstatus) {

        if (heaterstatus) {
            // Both branches decode the flame bitmap at a requested size of 25 by 30 and redraw.
            // onDraw does not draw this bitmap.
            flame = ViewUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.heat_flame_on, 25, 30);
        } else {
            flame = ViewUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.heat_flame_off, 25, 30);
        }

        invalidate();
    }

    public void setHandleDraw(boolean isDrawable) {
        isDrawHandle = isDrawable;
        invalidate();
    }

    public void setHeatCooling(boolean isHeating) {
        isHeater = isHeating;
        invalidate();
    }

    public void setHeatingStatus(String status) {
        statusText = status;
        invalidate();
    }

    /**
     * Sets the temperature this slider is pointing at
     *
     * @param desiredTemp
     */
    public void setDesiredTemp(int desiredTemp) {

        // Out-of-range values are clamped before the angle is computed. An unset field of 0
        // reaching here through initialize becomes MIN_TEMP, so the arc starts empty.
        if (desiredTemp < MIN_TEMP) {

            desiredTemp = MIN_TEMP;
        } else if (desiredTemp > MAX_TEMP) {

            desiredTemp = MAX_TEMP - 1;

        }
        // set the temperature
        this._desiredTemp = desiredTemp;

        // Integer temperatures map to whole degrees. For example, 21 gives 15 * 360 / 61 = 88.5,
        // which becomes 88, and MAX_TEMP gives a full 360.
        desired_angle = (int) (((_desiredTemp - MIN_TEMP) * 360) / (float) (MAX_TEMP - MIN_TEMP));

        // notify the listener
        if (null != onSliderChangeListener) {

            // This runs for every programmatic set and every accepted drag step, always with
            // fromUser false.
            onSliderChangeListener.onStateChange(this, _desiredTemp, false);
        }

        invalidate();
        onSliderScrollChangeListener.onScrollStateChange(this, 100, false);

    }

    public int getDesiredTemp() {
        // A temperature that has never been set still reports MIN_TEMP rather than 0.
        return (_desiredTemp != 0) ? _desiredTemp : MIN_TEMP;
    }

    /**
     * Sets the current temperature shown on the slider
     */
    public void setCurrentTemp(int currentTemp) {

        if (currentTemp < MIN_TEMP) {

            currentTemp = MIN_TEMP;
        } else if (currentTemp > MAX_TEMP) {

            currentTemp = MAX_TEMP - 1;
        }

        // set the temperature
        this._currentTemp = currentTemp;

        // Uses the same mapping as desired_angle; onDraw compares the two temperatures to decide
        // which arc is dotted.
        current_angle = (int) (((_currentTemp - MIN_TEMP) * 360) / (float) (MAX_TEMP - MIN_TEMP));

        invalidate();
        onSliderScrollChangeListener.onScrollStateChange(this, 100, false);
    }

    /**
     * given an angle (in degrees), calculates the corresponding Point on the
     * circumference of the control
     */
    private Point pointFromAngle(int angleInt) {

        Point centerPoint = new Point(mSliderWidth / 2, mSliderWidth / 2);
        Point result = new Point();

        // Find the point on the circumference.
        result.x = (int) (Math.round((centerPoint.x + radius * Math.cos(Math.toRadians(angleInt)))));
        // Plain cosine and sine around the centre. Angle 0 gives the point to the right of centre
        // in the rotated frame, which appears at the bottom on screen.
        result.y = (int) (Math.round((centerPoint.y + radius * Math.sin(Math.toRadians(angleInt)))));

        return result;
    }

    /**
     * given an angle (in degrees), calculates the corresponding Point slightly
     * inside the circumference, used for the handle shadow
     */
    private Point shadowPointFromAngle(int angleInt) {

        Point centerPoint = new Point(mSliderWidth / 2, mSliderWidth / 2);
        Point result = new Point();

        // Same as pointFromAngle with the radius scaled by 0.95.
        result.x = (int) (Math.round((centerPoint.x + (radius * 0.95) * Math.cos(Math.toRadians(angleInt)))));
        result.y = (int) (Math.round((centerPoint.y + (radius * 0.95) * Math.sin(Math.toRadians(angleInt)))));

        return result;
    }

    /**
     * A null listener is allowed; both calls to onStateChange check for it.
     */
    public void setOnSliderChangeListener(OnSliderChangeListener l) {
        onSliderChangeListener = l;
    }

    /**
     * Needed before layout completes and before any touch or temperature setter, because those
     * call this listener without checking it.
     */
    public void setonSliderScrollChangeListener(OnSliderScrollChangeListener scroll) {
        onSliderScrollChangeListener = scroll;
    }

    /**
     * Disables only the callbacks and handle movement; onTouchEvent still consumes the events.
     */
    public void setTouchListener(boolean isTouch) {
        this.isTouch = isTouch;
    }

}
