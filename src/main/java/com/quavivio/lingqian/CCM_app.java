/*
 * Application subclass that holds a shared mail Store through its getter and setter. On creation
 * it configures a location client and starts the SMS service.
 */
package com.quavivio.lingqian;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationClient;

import javax.mail.Store;

public class CCM_app extends FrontiaApplication {
	private Store mailStore;// 邮箱

	public Store getMailStore() {
		return mailStore;
	}

	public void setMailStore(Store mailStore) {
		this.mailStore = mailStore;
	}

	public LocationClient locationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
	
		locationClient = new LocationClient(this);
		locationClient.setCoorType("bd09ll");
		locationClient.setAddrType("all");
		locationClient.setServiceMode(LocServiceMode.Immediat);
		// 500 * 1000 = 500000 is passed as the span between location requests.
		locationClient.setTimeSpan(500 * 1000);

		// The SMS service (sms.CCM_SMS_Service) watches the inbox in the background from the app's start.
		startService(new android.content.Intent("lingqian.action.CCM_SMS_Service").setPackage(getPackageName()));

	}
}
