/*
 * Builds the device list's dialogs entirely in code. UpdateFirmwareAlertDialog can only be made
 * through its Builder. The setters record a title and up to two button texts with their listeners.
 * create() then lays out the title, the fixed update message and the buttons in a new dialog. A
 * title or button whose resource id is still 0 is left out.
 */
package com.telletia.rt310i.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.rt310i.R;

/**
 * Dialogs of the device list.
 */
public class DeviceDialog {

	/**
	 * Private constructor, because the class only groups nested dialog types.
	 */
	private DeviceDialog() {
	}

	/**
	 * Firmware update confirmation: a title, the fixed update message and two buttons. Each button
	 * calls its listener with this dialog; the listener dismisses it.
	 */
	public static class UpdateFirmwareAlertDialog extends Dialog {

		/**
		 * Private, so instances come only from Builder.create().
		 */
		private UpdateFirmwareAlertDialog(Context context) {
			super(context);
		}

		public static class Builder {

			private final Context context;
			private int titleId;
			private int positiveTextId;
			private int negativeTextId;
			private DialogInterface.OnClickListener positiveListener;
			private DialogInterface.OnClickListener negativeListener;

			public Builder(Context context) {
				this.context = context;
			}

			public Builder setTitle(int titleId) {
				this.titleId = titleId;
				return this;
			}

			public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
				positiveTextId = textId;
				positiveListener = listener;
				return this;
			}

			public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
				negativeTextId = textId;
				negativeListener = listener;
				return this;
			}

			public UpdateFirmwareAlertDialog create() {
				final UpdateFirmwareAlertDialog dialog = new UpdateFirmwareAlertDialog(context);
				// Must come before setContentView below, because the platform rejects window
				// features requested after content is set.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

				LinearLayout root = new LinearLayout(context);
				root.setOrientation(LinearLayout.VERTICAL);
				root.setPadding(pad, pad, pad, pad);
				if (titleId != 0) {
					TextView title = new TextView(context);
					title.setText(titleId);
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					title.setPadding(0, 0, 0, pad);
					root.addView(title);
				}
				TextView message = new TextView(context);
				message.setText(R.string.mng_dev_dialog_update_msg);
				message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				root.addView(message);

				LinearLayout buttons = new LinearLayout(context);
				buttons.setGravity(Gravity.END);
				buttons.setPadding(0, pad, 0, 0);
				// The negative button is added before the positive one, so with END gravity the
				// positive button sits rightmost.
				addButton(dialog, buttons, negativeTextId, negativeListener, DialogInterface.BUTTON_NEGATIVE);
				addButton(dialog, buttons, positiveTextId, positiveListener, DialogInterface.BUTTON_POSITIVE);
				root.addView(buttons);

				dialog.setContentView(root);
				return dialog;
			}

			private void addButton(final UpdateFirmwareAlertDialog dialog, LinearLayout parent, int textId,
					final DialogInterface.OnClickListener listener, final int which) {
				if (textId == 0) {
					return;
				}
				// borderlessButtonStyle as the default style attribute gives flat, text-only
				// buttons.
				Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
				button.setText(textId);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When a listener is set, it receives the dialog and the button constant
						// and must dismiss the dialog itself. With no listener, a click only
						// closes the dialog.
						if (listener != null) {
							listener.onClick(dialog, which);
						} else {
							dialog.dismiss();
						}
					}
				});
				parent.addView(button);
			}
		}
	}
}
