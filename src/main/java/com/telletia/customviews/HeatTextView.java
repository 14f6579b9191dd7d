/*
 * Draws a temperature reading as three centered text runs in one font: a large whole part, a
 * half-size fractional part and a degree sign with a C or F unit. init reads the texts, the color
 * and a size factor from XML attributes or defaults. setText splits a value at its dot, and
 * setTextColor recolors all three paints; both then invalidate so onDraw repaints. onDraw sizes
 * the text from the current width and places the glyphs using bounds measured on fixed sample
 * strings.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telletia.rt310i.R;
import com.telletia.utility.Utils;

public class HeatTextView extends View {

    private int mTextColor = DEFAULT_LARGE_COLOR;
    private String mLargeText = DEFAULT_LARGE;
    private String mSmallText = DEFAULT_SMALL;
    private float mFontSize = DEFAULT_LARGE_SIZE;
    private TextPaint text1Paint;
    private Paint text2Paint;
    private Paint text3Paint;
    private Rect textBounds = new Rect();
    private Rect textSmallBounds = new Rect();
    /**
     * Height in pixels used when the parent only gives an upper bound; the smaller of this and the
     * offered size wins, so 500 offered gives 200 and 150 gives 150.
     */
    private int desiredHeight = 200;
    private int mViewSize;
    private int width;
    private int height;
    /**
     * Only the one-argument constructor sets this true, so views inflated from XML draw F until
     * setText passes a unit.
     */
    private boolean mIsCelsius;

    private static int DEFAULT_LARGE_COLOR = Color.GREEN;
    private static String DEFAULT_LARGE = "11";
    private static String DEFAULT_SMALL = ".5";
    /**
     * Multiplied by half the view width to get the large text size in pixels; 0.42 on a
     * 400-pixel-wide view gives 84.
     */
    private static float DEFAULT_LARGE_SIZE = .42f;

    int mSliderHeight;
    int mSliderWidth;
    Context context;

    public HeatTextView(Context context) {
        super(context);
        this.context=context;
        mIsCelsius = true;
        init(null, 0);
    }

    public HeatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs, 0);
    }

    public HeatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init(attrs, defStyle);
    }
    public HeatTextView (Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        init(attrs, defStyleAttr);
    }
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeatTextView, defStyle, 0);
        if(typedArray.hasValue(R.styleable.HeatTextView_large_text_content)) {
            mLargeText = typedArray.getString(R.styleable.HeatTextView_large_text_content);
        }
        if(typedArray.hasValue(R.styleable.HeatTextView_small_text_content)) {
            mSmallText = typedArray.getString(R.styleable.HeatTextView_small_text_content);
        }
        mTextColor = typedArray.getColor(R.styleable.HeatTextView_text_color, DEFAULT_LARGE_COLOR);

        // Text size is given as a string such as "0.42sp" and used as a factor of the half width
        String fontSize = typedArray.getString(R.styleable.HeatTextView_textSize);
        // "0.42sp" becomes 0.42; without the attribute the default factor stays, and text that is
        // not a number once "sp" is removed makes parseFloat throw.
        if (fontSize != null) {
            mFontSize = Float.parseFloat(fontSize.replace("sp",""));
        }
        typedArray.recycle();

        // Set up a default TextPaint object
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

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);



        // Measure Width
        width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Measure Height
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            // Be whatever you want
            height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }

        // MUST CALL THIS
        mViewSize = Math.min(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The font is set on all three paints before measuring, because the text bounds depend on
        // it.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bebasneue.ttf");
        text1Paint.setTypeface(font);
        text2Paint.setTypeface(font);
        text3Paint.setTypeface(font);


        mSliderWidth = getWidth() / 2;
        mSliderHeight = getHeight() / 2;

        // For a 400-pixel-wide view, half width 200 times 0.42 gives 84 for the large and unit
        // paints and 42 for the fraction.
        int HCS_FONT_SIZE = (int) (mSliderWidth * mFontSize);

        text1Paint.setTextSize(HCS_FONT_SIZE);
        text2Paint.setTextSize((int) (HCS_FONT_SIZE / 2.0));
        text3Paint.setTextSize(HCS_FONT_SIZE);

        // Sample strings are measured instead of the shown text, so the offsets built from
        // textBounds stay the same as the digits change.
        String text = "33";
        String stext = ".5";
        String sUnit;
        double mAddWidth;


        if(mIsCelsius) {
            sUnit = "C";
            // Fixed pixel offset for the unit: 50 for Celsius, 20 for Fahrenheit; the single-digit
            // layout doubles it.
            mAddWidth = 50.0;//C
        }
        else {
            sUnit = "F";
            mAddWidth = 20.0;//F
        }


        text1Paint.getTextBounds(text, 0, text.length(), textBounds);
        text2Paint.getTextBounds(stext, 0, stext.length(), textSmallBounds);
        text3Paint.getTextBounds(sUnit, 0, sUnit.length(), textSmallBounds);

        // The large text sits left of center by 0.8 of the sample width; subtracting the sample's
        // vertical center, which is negative for glyphs above the baseline, centers it vertically.
        canvas.drawText(mLargeText, (int) (mSliderWidth - textBounds.width() * 0.8), (int) (mSliderHeight - textBounds.exactCenterY()), text1Paint);
        if(!mSmallText.equals("")) {
            // When Utils.parseDouble reads the joined text, such as "9.5", as below 10, a separate
            // set of offsets places the fraction about a quarter of the sample width further left.
            if(Utils.parseDouble(mLargeText+mSmallText) < 10) {
                canvas.drawText(mSmallText, (int) (mSliderWidth + textBounds.width()/8 + textSmallBounds.right - textBounds.width() * 0.9), (int) (mSliderHeight - textBounds.exactCenterY()), text2Paint);
                canvas.drawText("°"+ sUnit, (int) (mSliderWidth + textBounds.width()/4 + mAddWidth * 2 - textBounds.width() * 0.2), mSliderHeight - textBounds.exactCenterY(), text3Paint);
            } else {
                canvas.drawText(mSmallText, (int) (mSliderWidth + textBounds.width()/6 + textSmallBounds.right - textBounds.width() * 0.7), (int) (mSliderHeight - textBounds.exactCenterY()), text2Paint);
                canvas.drawText("°"+sUnit, (int) (mSliderWidth + textBounds.width()/6 + textSmallBounds.width() + mAddWidth + 4 - textBounds.width() * 0.18), mSliderHeight - textBounds.exactCenterY(), text3Paint);
            }
        }else {
            // With no fraction, the unit is drawn unless the large text is LO, HI or --, which
            // show without a unit.
            if(!mLargeText.equals("LO") && !mLargeText.equals("HI") && !mLargeText.equals("--"))
                canvas.drawText("°"+sUnit, (int) (mSliderWidth + textBounds.width()/6 + textSmallBounds.width() + mAddWidth + 4 - textBounds.width() * 0.18), mSliderHeight - textBounds.exactCenterY(), text3Paint);
        }

        canvas.save();
        canvas.restore();
    }

    public void setText(String value, boolean isCelsius) {
        // The dot is escaped because split takes a regex: "72.5" gives "72" and ".5", and "72"
        // gives an empty fraction. The value must not be null; "1.2.3" keeps only "1".
        String[] value1 = value.split("\\.");

        mLargeText = value1[0];

        if(value1.length == 2) {
            mSmallText = "." + value1[1];
        }else{
            mSmallText = "";
        }

        mIsCelsius = isCelsius;
        invalidate();
    }

    /**
     * set color
     * @param colorCode
     */
    public void setTextColor(int colorCode) {
        mTextColor = colorCode;
        text1Paint.setColor(mTextColor);
        text2Paint.setColor(mTextColor);
        text3Paint.setColor(mTextColor);
        invalidate();
    }

    public String getText() {
        // Rejoins the parts, so a value with at most one dot comes back as it was passed to
        // setText.
        return mLargeText.concat(mSmallText).toString();
    }
}
