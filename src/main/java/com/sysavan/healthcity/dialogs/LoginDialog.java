/*
 * A message dialog that reads its text under the TEXT key.
 */
package com.sysavan.healthcity.dialogs;

/**
 * Shows the message passed under "text" with an OK button that closes it.
 */
public class LoginDialog extends SavedConfirmationDialog {
	/**
	 * Callers put the message under this key in the arguments.
	 */
	public static final String TEXT = "text";

	@Override
	protected String getMessageKey() {
		return TEXT;
	}
}
