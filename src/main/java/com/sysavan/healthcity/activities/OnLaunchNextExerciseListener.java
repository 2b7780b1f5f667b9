/*
 * Callback with one method, signalling that the next exercise was launched.
 */
package com.sysavan.healthcity.activities;

public interface OnLaunchNextExerciseListener
{
	public void onNextExerciseLaunched();
}
