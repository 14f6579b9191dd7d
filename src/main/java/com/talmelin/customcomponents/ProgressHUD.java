/*
 * Shows a modal dialog holding a spinner and an optional text line from the progress_hud layout.
 * The constructor sets up the window and finds both views. The static dialog method builds and
 * configures a HUD, and show does the same and then displays it. setMessage can be called again
 * later to change or hide the text.
 */
package com.talmelin.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telletia.rt310i.R;

/**
 * A small blocking spinner dialog with an optional message (layout progress_hud).
 */
public class ProgressHUD extends Dialog {

	private final TextView messageView;
	private final ProgressBar spinner;

	public ProgressHUD(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_hud);
		Window window = getWindow();
		if (window != null) {
			// With a transparent window background only the layout's own drawing is visible, and
			// the screen behind is dimmed lightly to 0.2.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setDimAmount(0.2f);
		}
		messageView = (TextView) findViewById(R.id.hud_message);
		spinner = (ProgressBar) findViewById(R.id.hud_spinner);
	}

	/** Builds a HUD without showing it. */
	public static ProgressHUD dialog(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressHUD hud = new ProgressHUD(context);
		hud.setMessage(message);
		hud.spinner.setIndeterminate(indeterminate);
		hud.setCancelable(cancelable);
		// Touches outside never dismiss the HUD. When cancelable is true, only the back key
		// cancels it.
		hud.setCanceledOnTouchOutside(false);
		return hud;
	}

	/** Builds a HUD and shows it. */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressHUD hud = dialog(context, message, indeterminate, cancelable);
		hud.show();
		return hud;
	}

	/** A null or empty message hides the text line. */
	public void setMessage(CharSequence message) {
		messageView.setText(message);
		// GONE rather than INVISIBLE, so an empty message takes no space and the spinner stands
		// alone.
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
