/*
 * Shows or hides the soft keyboard for one edit box through the system input method service, and
 * does nothing when the context, the view or the service is missing.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	/**
	 * Shows the soft keyboard for the edit box (it takes the focus), or hides it.
	 */
	public static void setKeyboardVisibility(Context context, EditText editText, boolean visible) {
		if (context == null || editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (visible) {
			// Focus is requested first because showSoftInput acts on the view that holds input
			// focus.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding goes through the view's window token, which exists only while the view is
			// attached to a window.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
