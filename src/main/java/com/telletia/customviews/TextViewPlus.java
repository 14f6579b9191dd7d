/*
 * A TextView that can load a font from the app's assets and show its text in upper case, both
 * chosen through TextViewPlus XML attributes or setCapitalize. The constructors read the
 * attributes and then apply the font. Upper-casing happens after inflation, in setTextPlus and in
 * setCapitalize, but not in plain setText.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.telletia.rt310i.R;

/**
 * TextView with extra properties: specified font and capitalized text.
 */
public class TextViewPlus extends TextView {

	private final static String TAG = "TextView";

    private String customFont;
    private boolean isCapitalize;

    public TextViewPlus(Context context) {
        // Delegates with null attributes, so a view made in code starts with no custom font and no
        // upper-casing.
        this(context, null);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must load first because applyCustomFont reads customFont.
        loadAttributes(context, attrs);
        applyCustomFont(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
        applyCustomFont(context);
    }

    public TextViewPlus(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
        applyCustomFont(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyCapitalize();
    }

    public void setTextPlus(CharSequence charSequence){
        setText(charSequence);
        applyCapitalize();
    }

    public void setTextPlus(Integer strResId){
        if(strResId != null){
            setText(strResId.intValue());
            applyCapitalize();
        }
    }

    public void setCapitalize(boolean isCapitalize){
        this.isCapitalize = isCapitalize;
        applyCapitalize();
    }

    /**
     * Upper-casing replaces the stored text, so turning it off later does not bring back the
     * original case.
     */
    private void applyCapitalize(){
        String text = getText().toString();
        if(isCapitalize && !TextUtils.isEmpty(text)){
            setText(text.toUpperCase());
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs){
        if(context != null && attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
            // Index 0 is the font's asset path and index 1 the capitalize flag, which defaults to
            // false.
            customFont = ta.getString(0);
            isCapitalize = ta.getBoolean(1, false);
            ta.recycle();
        }
    }

    private void applyCustomFont(Context context) {
        if(context != null && customFont != null){
            // A missing or unreadable font file is logged, and the view keeps its default
            // typeface.
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), customFont);
                setTypeface(tf, Typeface.NORMAL);
            }
            catch (Exception e){
                Log.e(TAG, "Could not get typeface: " + e.getMessage());
            }
        }
    }
}
