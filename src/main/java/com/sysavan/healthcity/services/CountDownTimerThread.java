/*
 * Counts down a number of seconds on a background thread, one tick per second. Workout totals live
 * in static fields shared by every instance. Each tick adds a second to the total and per-exercise
 * times, lowers timeLeft and calls the static tick listener on the background thread. Reaching
 * zero calls the finished listener on the UI thread. Pausing cancels the task, and timerResume
 * builds a fresh task from the remaining time because an AsyncTask runs only once. Separate static
 * methods hold and release a partial wake lock, which keeps the CPU running while the screen is
 * off.
 */
package com.sysavan.healthcity.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

public class CountDownTimerThread extends AsyncTask<Void, Void, Void> 
{
	public static interface OnCountDownFinishedListener
	{
		public void onCountDownFinishedListener();
	}
	
	public static interface OnTickListener
	{
		public void onTickListener();
	}
	
	public static final String POWER_MANAGEMENT_TAG = "count_down_time_thread_power";
	
	private final int COUNT_DOWN_INTERVAL = 1000;
	
	private boolean isRunning = false, wasPaused = false;
	
	private static OnCountDownFinishedListener onCountDownFinishedListener;
	
	private static OnTickListener onTickListener;
	
	/**
	 * These are static, so they keep accumulating across pause and resume and across new instances
	 * until resetCalculations clears them.
	 */
	private static int totalTimeSpent = 0;
	private static int totalSetsPerformed = 0;
	private static int totalRepetitionsPerformed = 0;
	private static int totalWeightLifted = 0;
	private static int time_per_exercise = 0;
	/**
	 * Also static: each constructor overwrites it, so all instances share one remaining time.
	 */
	private static int timeLeft = 0;

	private static PowerManager pm ;
	private static PowerManager.WakeLock wl ;
	
	public CountDownTimerThread(int interval)
	{
		timeLeft = interval;
	}

	public static void setOnTickListener(OnTickListener l)
	{
		onTickListener = null;
		onTickListener = l;
	}
	
	public static void setOnCountDownFinishedListener(OnCountDownFinishedListener l)
	{
		onCountDownFinishedListener = null;
		onCountDownFinishedListener = l;
	}
	
	public static int getTotalTimeSpent()
	{
		return totalTimeSpent;
	}
	
	public static int getTotalSetsPerformed()
	{
		return totalSetsPerformed;
	}
	
	public static int getTotalRepetitionsPerformed()
	{
		return totalRepetitionsPerformed;
	}
	
	public static int getTotalWeightLifted()
	{
		return totalWeightLifted;
	}
	
	public static String getTime_per_exercise()
	{
		return String.valueOf(time_per_exercise);
	}
	
	public static void resetCalculations(){
		totalTimeSpent = 0;
		totalSetsPerformed = 0;
		totalRepetitionsPerformed = 0;
		timeLeft = 0;
		totalWeightLifted = 0;
		time_per_exercise = 0;
	
	}
	
	/**
	 * Counts of zero or less are ignored, so this call never lowers the total.
	 */
	public static void incrementTotalSetsPerformed(int count){
		if(count > 0)
			totalSetsPerformed += count;
	}
	
	public static void incrementTotalRepetitionsPerformed(int count){
		if(count> 0)
			totalRepetitionsPerformed += count;
	}
	
	public static int getTimeLeft()
	{
		return timeLeft;
	}
	
	public static void initializePowerManagment(Context context){
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_MANAGEMENT_TAG);
		// Pair this with releasePowerManagment, which releases the lock and clears both fields;
		// calling release when no lock is held does nothing.
		wl.acquire();
	}
	
	public static void releasePowerManagment(){
		if( wl != null ){
			wl.release();
			pm = null;
			wl = null;
		}
	}

	public void timerCancel()
	{
		this.cancel(true);
	}
	
	public void timerPause()
	{
		wasPaused = true;
		this.cancel(true);
	}
	
	/**
	 * After a pause, this returns a new task seeded with the remaining seconds, which the caller
	 * has to execute. Otherwise it returns this and, if incrementWeight is set, adds weight to the
	 * total and restarts the per-exercise time. For example, a timer paused with 30 left gives a
	 * new 30-second timer and adds no weight.
	 */
	public CountDownTimerThread timerResume(boolean incrementWeight, int weight)
	{	
		CountDownTimerThread temp = this;
		if(wasPaused)
		{	
			wasPaused = false;
			temp = new CountDownTimerThread(timeLeft);
		}
		else if(incrementWeight)
		{	
			totalWeightLifted += weight;
			time_per_exercise = 0;
		}
		return temp;
	}
	
	public boolean timerIsRunning()
	{
		return isRunning;
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{	
		isRunning = true;
		while( timeLeft > 0)
		{	
			if(isCancelled())
				return null;
			try 
			{
				// cancel(true) interrupts this sleep. The cut tick is not counted, so a pause keeps
				// timeLeft and the totals as they were.
				Thread.sleep(COUNT_DOWN_INTERVAL);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
				return null;
			}
			totalTimeSpent ++;
			time_per_exercise++;
			timeLeft--;
			// This runs on the background thread, so the listener has to post any UI work itself.
			if(onTickListener != null)
				onTickListener.onTickListener();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// This runs only when the loop finishes normally; after a cancel, AsyncTask calls
		// onCancelled instead.
		super.onPostExecute(result);
	
		isRunning = false;	
		if( onCountDownFinishedListener != null )
			onCountDownFinishedListener.onCountDownFinishedListener();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		isRunning = false;
	}
}
