/*
 * Shows a full-screen splash screen and, from onCreate, starts the app's background work. That
 * work makes sure the bundled database exists, starts the push service, runs ScreenLoadTask and a
 * data sync reported to ScreenHandler, and starts location tracking on the application's shared
 * LocationClient. It also loads the config when online and schedules three alarms. Location
 * results arrive through LocationReceiveListener, and saveSettings copies the five location fields
 * into PrefsHelper storage. Push activity tracking is paired in onStart and onStop, analytics in
 * onResume and onPause.
 */
package com.quavivio.lingqian;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.quavivio.lingqian.broadcast.PushBindUtils;
import com.quavivio.lingqian.db.AssetDatabaseHelper;
import com.quavivio.lingqian.util.AlarmScheduler;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.NetworkUtil;
import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.TimeCounter;

public class ScreenActivity extends Activity {

	Button skipButton;
	TextView adView;
	TextView titleView;
	TextView subtitleView;
	RelativeLayout splashLayout;
	TextView versionView;
	/**
	 * Assigned early in onCreate, before any code here that writes settings.
	 */
	PrefsHelper prefStore;
	LocationClient locationClient;
	boolean started = false;
	java.util.HashMap config = new java.util.HashMap();
	/**
	 * saveSettings writes these five fields as they stand at call time, passing null for any field
	 * never assigned.
	 */
	String province; // 省
	String city;// 市
	String addressDetail;// 详细地址
	String latitude; // 纬度
	String longitude;// 经度

	/**
	 * Uses the LocationClient held by the application object, so the listener added here is
	 * registered on that shared client. The listener is attached before start(), and a
	 * LocationRequestRunnable is posted 3000 ms later on this thread's looper.
	 */
	private void initLocation() {
		locationClient = ((CCM_app) this.getApplication()).locationClient;
		locationClient.addRecerveListener(new LocationReceiveListener(this));
		locationClient.start();
		// 延迟请求一次定位
		new Handler().postDelayed(new LocationRequestRunnable(this), 3000L);
	}

	final void saveSettings() {
		// 省
		prefStore.put(CommonUtils.gpsProvince, province);
		// 市
		prefStore.put(CommonUtils.gpsCity, city);
		// 详细地址
		prefStore.put(CommonUtils.gpsAddrDetail, addressDetail);
		// 纬度
		prefStore.put(CommonUtils.gpsLat, latitude);
		// 经度
		prefStore.put(CommonUtils.gpsLng, longitude);
	}

	/**
	 * The config thread starts only when a network is available. Offline, no update check happens
	 * and nothing here schedules a retry.
	 */
	private void checkUpdate() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			ConfigLoadThread cfgThread = new ConfigLoadThread(this);
			cfgThread.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.b.c.a(this);
		prefStore = PrefsHelper.getInstance(this);
		com.umeng.analytics.MobclickAgent.c(this);
		
		// The window flags are set before setContentView so the splash layout is shown without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(2130903065);

		// A failure while checking or creating the database is only printed, and the splash screen
		// carries on either way.
		try {
		AssetDatabaseHelper databaseInitializer = new AssetDatabaseHelper(
				this);
		if (!databaseInitializer.checkDatabase()) {
			databaseInitializer.ensureDatabase();
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		
		}
		
		adView = (TextView) findViewById(R.id.adview);
		versionView = (TextView) findViewById(R.id.version_textview);
		splashLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		titleView = (TextView) findViewById(R.id.welcome_title);
		subtitleView = (TextView) findViewById(R.id.welcome_subtitle);
		titleView.getPaint().setFakeBoldText(true);
		subtitleView.getPaint().setFakeBoldText(true);
		splashLayout.setAnimation(AnimationUtils.loadAnimation(this,
				2130968579));
		subtitleView.setAnimation(AnimationUtils.loadAnimation(this,
				2130968579));

		skipButton = (Button) findViewById(R.id.skip_button);
		skipButton.setVisibility(View.GONE);
		TimeCounter tc = new TimeCounter();
		tc.updateCounter(adView, this, 5000, "20131025112950", 2, 52, 15000,
				false);
		// The push key is looked up through PushBindUtils.getMetaData under the name api_key.
		PushManager.startWork(getApplicationContext(),
				0,
				PushBindUtils.getMetaData(ScreenActivity.this, "api_key"));
		ScreenLoadTask task = new ScreenLoadTask(this);
		task.execute();

		DataSyncManager dsm = new DataSyncManager(this);
		// Sync results are delivered to a ScreenHandler bound to this activity.
		dsm.setHandler(new ScreenHandler(this));
		dsm.startSync();
		// 百度地图
		initLocation();
		checkUpdate();
		// The reminders and the nightly upload; setting them again replaces the alarms set before.
		AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(getApplicationContext());
		alarmScheduler.scheduleDailyAlarm();
		alarmScheduler.scheduleRandomAlarm();
		alarmScheduler.scheduleRepaymentAlarm();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onPause() {
	    super.onPause();
	    com.umeng.analytics.MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStoped in onStop.
		PushManager.activityStarted(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		 PushManager.activityStoped(this);
	}

}
