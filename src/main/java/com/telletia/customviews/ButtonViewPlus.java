package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.telletia.rt310i.R;

/**
 * Capitalization is applied only after inflation, by setTextPlus and by setCapitalize. A plain
 * setText call leaves the text as given.
 */
public class ButtonViewPlus extends Button {

    private String customFont;
    private boolean isCapitalize;
    private static final String TAG = "Button";

    public ButtonViewPlus(Context context) {
        this(context, null);
    }

    public ButtonViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs);
        applyCustomFont(context);

    }

    public ButtonViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs);
        applyCustomFont(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This runs after inflation, so text set in XML is uppercased too. The constructor has
        // already read isCapitalize from the attributes.
        applyCapitalize();
    }

    /**
     * Use this instead of calling setText directly.
     * @param text The text to set for the Button.
     */
    public void setTextPlus(CharSequence text) {
        setText(text);
        applyCapitalize();
    }

    /**
     * Use this instead of calling setText directly.
     * @param strResId The string id to use for the Buttom.
     */
    public void setTextPlus(Integer strResId) {
        // A null id is ignored and the current text stays.
        if (strResId != null) {
            setText(strResId);
            applyCapitalize();
        }
    }

    /**
     * When set to true, when calling {@link #setTextPlus} it will makes sure the text is capitalized,
     * regardless if the user enter a lowercase text.
     * @param capitalize True is you wish the text be converted to all uppercase.
     */
    public void setCapitalize(boolean capitalize) {
        isCapitalize = capitalize;
        // Turning capitalization off does not bring back lowercase text, because the uppercased
        // text has already replaced it.
        applyCapitalize();
    }

    /**
     * Sets the text to be all uppercase.
     */
    private void applyCapitalize() {
        String displayText;
        String originalString = getText().toString();
        // Empty text is left as it is.
        if (isCapitalize && !TextUtils.isEmpty(originalString)) {
            displayText = originalString.toUpperCase();
            setText(displayText);
        }
    }

    /**
     * Load the custom attributes set by the user.
     * @param context The context in which is packaged.
     * @param attrs The attributes.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
            customFont = typedArray.getString(R.styleable.TextViewPlus_customFont);
            isCapitalize = typedArray.getBoolean(R.styleable.TextViewPlus_capitalize, false);
            // The TypedArray must not be read after recycle, so every attribute is read first.
            typedArray.recycle();
        }
    }

    /**
     * Set the custom font attribute set by the user for the Button.
     * @param context The context in which is packaged.
     */
    private void applyCustomFont(Context context) {
        if (context != null && customFont != null) {
            // A missing or unreadable font asset is only logged, and the button keeps its default
            // typeface.
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), customFont);
                setTypeface(tf, Typeface.NORMAL);
            } catch (Exception e) {
                Log.e(TAG, "Could not get typeface: " + e.getMessage());
            }
        }
    }
}
