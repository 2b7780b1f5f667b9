/*
 * Tracks whether an EditText passes a check on each text change, optionally painting its
 * background green or red. Static helpers report blank text.
 */
package com.seldator.productivity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextValidator {

	private boolean ok = false;
	
	public TextValidator(final EditText editText, final Boolean constraint, final boolean color_coding) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String u = s.toString();

				// With a null constraint, ok means the text has a non-whitespace character;
				// otherwise ok is the fixed constraint value, whatever is typed.
				if (constraint == null) {
					ok = (u != null && u.trim().length() > 0);
				} else {
					ok = constraint;
				}

				if (color_coding) {
					if (ok) {
						// green
						editText.setBackgroundColor(Color.GREEN);
					} else {
						// red
						editText.setBackgroundColor(Color.RED);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returns true only when the field holds empty or whitespace-only text; a null field gives
	 * false.
	 */
	public static boolean validate(EditText et) {

		boolean result = false;

		if (et != null) {
			String txt = et.getText().toString();
			if (txt != null && txt.trim().length() == 0) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * @return the ok
	 */
	public boolean getOk() {
		return ok;
	}

	/**
	 * Same blank test for a plain string: null gives false, and "  " gives true.
	 */
	public static boolean validateString(String to_check) {

		return (to_check != null && to_check.trim().length() == 0);
	}
}
