/*
 * A service that, once created, performs a network keep-alive every 13 minutes until it is
 * destroyed. onCreate posts runKeepAlive on a Handler after the delay. Each run starts a
 * DoKeepAlive task, which calls the application's NetworkManager off the main thread, and then
 * reposts itself unless onDestroy has set stop. onBind returns null, so the service cannot be
 * bound, and the other lifecycle methods only log.
 */
package com.sysavan.healthcity.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.network.NetworkManager;
import com.seldator.productivity.LOG;

public class KeepAliveService extends Service {

	/**
	 * 13 × 60000 ms. The same delay is used for the first run and for every repost.
	 */
	private final long DELAY = 13 * 60000;// every 13 mins - 780000 millis
	private Handler handler;
	private boolean stop = false;

	@Override
	public IBinder onBind(Intent intent) {

		LOG.x("---------------------------------------onBind");

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LOG.x("---------------------------------------onCreate");
		

		handler = new Handler();
		handler.postDelayed(runKeepAlive, DELAY);
	}

	@Override
	public void onDestroy() {
		LOG.x("---------------------------------------onDestroy");

		super.onDestroy();

		// runKeepAlive checks this before reposting; a run that is already posted still fires once
		// more, then stops.
		stop = true;
		
		handler = null;
	}

	@Override
	public void onRebind(Intent intent) {
		LOG.x("---------------------------------------onRebind");

		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LOG.x("---------------------------------------onUnbind");

		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOG.x("---------------------------------------onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}
	
	private Runnable runKeepAlive = new Runnable() {
		
		@Override
		public void run() {
			

			new DoKeepAlive().execute();
			
			// reschedule itself until the service is destroyed
			if (!stop){
				if (handler == null){
					handler = new Handler();
				}
				handler.postDelayed(runKeepAlive, DELAY);
			}
		}
	};
	
	private NetworkManager getNetworkManager() {

		return ((HealthCityApplication) this.getApplication()).getNetworkManager();
	}

	/**
	 * Extends Asynk only for its task behaviour. showDialog does nothing, so no dialog is set and
	 * onPreExecute attaches no listener.
	 */
	private class DoKeepAlive extends Asynk<Void, Void, Void> {

		@Override
		public void showDialog() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			NetworkManager netMan = getNetworkManager();
			// A null manager skips the call, and the task returns no result either way.
			if (netMan != null) {
				netMan.doKeepAlive(KeepAliveService.this.getApplication());
			}

			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

}
