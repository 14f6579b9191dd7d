package com.telletia.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Toast;

import com.telletia.customviews.HorizontalSlider;

import java.lang.reflect.Field;

/**
 * Small helpers shared by the account, device and schedule screens.
 */
public class SalusUtil {

	/** Swallows every touch, so a slider only moves when the code sets its progress. */
	private static final View.OnTouchListener NO_TOUCH = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/** True when the field holds nothing but white space. */
	public static boolean fieldIsEmpty(EditText editText) {
		return getEditText(editText).length() == 0;
	}

	/** The field's text without leading and trailing white space. */
	public static String getEditText(EditText editText) {
		return editText.getText() == null ? "" : editText.getText().toString().trim();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Turns the HTML entities the cloud puts into schedule strings back into characters. */
	public static String removeHTMLRegex(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
				.replaceAll("&#39;|&apos;", "'").replaceAll("&amp;", "&");
	}

	/**
	 * The 3-stop mode slider (max 100): touchable lets the user drag it, otherwise only the code
	 * moves it.
	 */
	public static void setSeekBar(SeekBar seekBar, Activity activity, boolean touchable) {
		seekBar.setOnTouchListener(touchable ? null : NO_TOUCH);
		seekBar.setFocusable(touchable);
	}

	/** The hot water mode slider; see setSeekBar. */
	public static void setHotWaterSeekBar(HorizontalSlider seekBar, Activity activity, boolean touchable) {
		setSeekBar(seekBar, activity, touchable);
	}

	/** Colours both the wheel and the edit field of a NumberPicker; 0 hides the values. */
	public static void setNumberPickerTextColor(NumberPicker picker, int color) {
		for (int i = 0; i < picker.getChildCount(); i++) {
			if (picker.getChildAt(i) instanceof EditText) {
				((EditText) picker.getChildAt(i)).setTextColor(color);
			}
		}
		if (Build.VERSION.SDK_INT >= 29) {
			picker.setTextColor(color);
		} else {
			try {
				Field field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
				field.setAccessible(true);
				((Paint) field.get(picker)).setColor(color);
			} catch (Exception e) {
				android.util.Log.w("SalusUtil", "Cannot set the wheel colour", e);
			}
		}
		picker.invalidate();
	}

	/** Replaces the NumberPicker's selection dividers with plain lines of the given colour. */
	public static void setDividerColor(NumberPicker picker, int color, Context context) {
		try {
			Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
			field.setAccessible(true);
			field.set(picker, new ColorDrawable(color));
			picker.invalidate();
		} catch (Exception e) {
			android.util.Log.w("SalusUtil", "Cannot set the divider colour", e);
		}
	}
}
