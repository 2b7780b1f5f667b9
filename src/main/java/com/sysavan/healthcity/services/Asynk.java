/*
 * Base class for background tasks that show a ProgressDialog while they run, either as a spinner
 * or as a bar from 0 to 100. Before doInBackground, onPreExecute calls the subclass's showDialog
 * on the UI thread, and showDialog can pass a dialog to setDialog to configure and show it. If the
 * task is cancelable and a dialog exists, dismissing the dialog cancels the task.
 * incrementProgress moves the dialog only in bar mode.
 */
package com.sysavan.healthcity.services;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sysavan.healthcity.R;

public abstract class Asynk<Params,Progress,Result> extends AsyncTask<Params, Progress, Result> {

	public final static int SPINNER = 1;
	public final static int PROGRESS_BAR = 2;
	public final static float MAX_PERCENT = 100f;

	/**
	 * Null until setDialog runs, and set back to null by dismissDialog.
	 */
	private ProgressDialog dialog;
	private int mode;
	private boolean cancelable = true;
	private float progress;

	@Override
	protected void onPreExecute() {
		try {
			showDialog();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed showDialog leaves no dialog behind, so the dismiss listener below is not
			// attached.
			dismissDialog();
		}
		try {
			if (dialog != null && cancelable) {
				dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						try{
							// Cancelling with interruption stops doInBackground, and AsyncTask
							// then calls onCancelled instead of onPostExecute.
							Asynk.this.cancel(true);
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPreExecute();
	}	

	public void setCancelable(boolean cancel){
		cancelable = cancel;
	}

	public boolean isCancelable(){
		return cancelable;
	}
	
	
	public ProgressDialog getDialog() {
		return dialog;
	}

	public void setDialog(ProgressDialog dialog, String title, String message, int mode) {
		try {
			this.mode = mode;
			this.dialog = dialog;
			this.dialog.setTitle(title);
			this.dialog.setMessage(message);
			// The flag is read at this moment, so setCancelable has to be called before setDialog
			// for it to affect the dialog.
			this.dialog.setCancelable( cancelable );
			if( PROGRESS_BAR == mode ){
				this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				this.dialog.setIndeterminate(false);
				this.dialog.setMax((int)MAX_PERCENT);
				this.dialog.setProgress(0);
			}
			
			this.dialog.show();
			// The bar mode keeps the progress dialog's own layout, or its bar would not show.
			if( PROGRESS_BAR != mode )
				this.dialog.setContentView(R.layout.dialog_please_wait);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissDialog(){
		try {
			if( dialog != null ){
				if( dialog.isShowing() ){
					try{
						dialog.dismiss();
					} catch ( Exception e ){
						e.printStackTrace();
					}
				}
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void incrementProgress(float amount){
		try {
			if( PROGRESS_BAR == mode && dialog != null && dialog.isShowing() ){
				// The sum is kept as a float and shown truncated, so 0.5 twice moves the bar by 1.
				progress += amount;
				dialog.setProgress( (int) progress );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Invoked when the doInBackground ends its execution. Here you can do any UI task
	 *
	 * @param result The value returned from doInBackground
	 */
	@Override
	protected abstract void onPostExecute(Result result);

	@Override
	protected abstract void onCancelled();

	public abstract void showDialog();
	@Override
	protected abstract Result doInBackground(Params... arg0);

}
