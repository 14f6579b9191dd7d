package com.telletia.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that hands the watched field and its new text to validateChange after each edit.
 */
public abstract class TextValidator implements TextWatcher {

	private final EditText textView;

	public TextValidator(EditText textView) {
		this.textView = textView;
	}

	public abstract void validateChange(EditText textView, String text);

	@Override
	public void afterTextChanged(Editable s) {
		validateChange(textView, textView.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
