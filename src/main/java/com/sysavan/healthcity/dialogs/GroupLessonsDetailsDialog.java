/*
 * Reuses SavedConfirmationDialog, taking its text from the lesson description argument instead of
 * "message".
 */
package com.sysavan.healthcity.dialogs;

/**
 * Shows the "lessonDescription" argument; OK closes it.
 */
public class GroupLessonsDetailsDialog extends SavedConfirmationDialog {

	@Override
	protected String getMessageKey() {
		return "lessonDescription";
	}
}
