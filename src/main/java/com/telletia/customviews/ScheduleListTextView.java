/*
 * Draws a reading split into a large whole part, a half-size fractional part and a degree sign,
 * centred in the view. Text, color and size come from HeatTextView styled attributes, and text and
 * color can be changed later through setText and setTextColor. init reads the attributes and
 * prepares three paints. onDraw sizes the paints from the current width and places the three
 * pieces using fixed sample strings, so the layout does not shift as the digits change.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telletia.rt310i.R;

public class ScheduleListTextView extends View {

    private static int DEFAULT_LARGE_COLOR = Color.GREEN;
    private static String DEFAULT_LARGE = "11";
    private static String DEFAULT_SMALL = ".5";
    /**
     * Text size as a fraction of half the view width: in a 400 px wide view, 200 × 0.42 gives 84
     * px for the whole part and 42 px for the fractional part.
     */
    private static float DEFAULT_LARGE_SIZE = 0.42f;


    private int mTextColor = DEFAULT_LARGE_COLOR;
    private String mLargeText = DEFAULT_LARGE;
    private String mSmallText =   DEFAULT_SMALL;
    private float mFontSize = DEFAULT_LARGE_SIZE;
    private Rect textBounds = new Rect();
    private Rect textSmallBounds = new Rect();



    private TextPaint text1Paint;
    private Paint text2Paint;
    private Paint text3Paint;

    /**
     * Half the width and height, recomputed on every draw; together they give the centre point
     * that all three pieces are placed around.
     */
    int mSliderWidth;
    int mSliderHeight;

    private int width;
    private int height;

    private int mViewSize;

    Context context;

    public ScheduleListTextView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public ScheduleListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }


    public ScheduleListTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeatTextView, defStyle, 0);
        // Attribute indices: 0 is the large text, 1 the size, 2 the color and 3 the small text;
        // text attributes that are not set keep the defaults.
        if (typedArray.hasValue(0)){
            mLargeText = typedArray.getString(0);
        }
        if (typedArray.hasValue(3)){
            mSmallText = typedArray.getString(3);
        }


        mTextColor = typedArray.getColor(2, DEFAULT_LARGE_COLOR);
        // The size attribute, when present, must be numeric once "sp" is removed. It is a fraction of
        // half the view width, not a real sp size.
        String fontSize = typedArray.getString(1);
        if (fontSize != null) {
            fontSize = fontSize.replace("sp", "");
            mFontSize = Float.parseFloat(fontSize);
        }
        typedArray.recycle();


        text1Paint = new TextPaint();
        text1Paint.setColor(mTextColor);
        text1Paint.setTextAlign(Paint.Align.CENTER);
        text1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        text2Paint = new Paint();
        text2Paint.setColor(mTextColor);
        text2Paint.setTextAlign(Paint.Align.CENTER);
        text2Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        text3Paint = new Paint();
        text3Paint.setColor(mTextColor);
        text3Paint.setTextAlign(Paint.Align.CENTER);
        text3Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An exact spec gives that size, while wrap_content resolves to the suggested minimum, so
        // the view needs a fixed or match_parent size to have room to draw.
        width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        mViewSize = Math.min(width, height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bebasneue.ttf");
        text1Paint.setTypeface(font);
        text2Paint.setTypeface(font);
        text3Paint.setTypeface(font);

        mSliderWidth = getWidth() / 2;
        mSliderHeight = getHeight() / 2;

        // Sizes are recomputed from the current width on each draw, so a resize rescales the text
        // with no further calls.
        int HCS_FONT_SIZE = (int) (mSliderWidth * mFontSize);
        text1Paint.setTextSize(HCS_FONT_SIZE);
        text2Paint.setTextSize((int) (HCS_FONT_SIZE / 2.0));
        text3Paint.setTextSize(HCS_FONT_SIZE);


        String text = "33";
        String stext = ".5";
        // Bounds come from the fixed "33" and ".5" rather than the current text, so positions
        // depend only on the text size, not on which digits are shown.
        text1Paint.getTextBounds(text, 0, text.length(), textBounds);
        text2Paint.getTextBounds(stext, 0, stext.length(), textSmallBounds);
        // exactCenterY is negative because the glyphs sit above the baseline, so subtracting it
        // moves the baseline down and centres the large text vertically on mSliderHeight.
        canvas.drawText(mLargeText, (int) (mSliderWidth - textBounds.width() * 0.3), (int) (mSliderHeight - textBounds.exactCenterY()), text1Paint);
        // The fractional part uses the same baseline as the whole part, so the two pieces line up
        // along their bottoms.
        canvas.drawText(mSmallText, (int) (mSliderWidth + textBounds.width() / 2 + textSmallBounds.right - textBounds.width() * 0.32), (int) (mSliderHeight - textBounds.exactCenterY()), text2Paint);
        canvas.drawText("\u00b0", (int) (mSliderWidth + textBounds.width() / 2 + textSmallBounds.width() + 4 - textBounds.width() * 0.18), mSliderHeight - textBounds.exactCenterY(), text3Paint);

        canvas.save();
        canvas.restore();
    }

    /**
     * Expects a dot: "12.5" gives "12" and ".5", and only the first two parts are used. Text with
     * no dot, or with only a trailing dot such as "12.", yields a single part, and parts[1] then
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setText(String text) {
        String[] parts = text.split("\\.");
        mLargeText = parts[0];
        mSmallText = "." + parts[1];
        invalidate();
    }

    /**
     * Updates all three paints together so the whole reading stays one color.
     */
    public void setTextColor(int colorCode) {
        mTextColor = colorCode;
        text1Paint.setColor(mTextColor);
        text2Paint.setColor(mTextColor);
        text3Paint.setColor(mTextColor);

        invalidate();
    }

    /**
     * Joins the two parts, so "12" and ".5" come back as "12.5".
     */
    public String getText() {
        return mLargeText.concat(mSmallText).toString();
    }

}
