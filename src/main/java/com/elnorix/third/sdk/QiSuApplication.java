/*
 * Application subclass that, after the base class handles attachBaseContext and onCreate, forwards
 * each of them to a singleton in the galletec.third.sdk package.
 */
package com.elnorix.third.sdk;

import android.content.Context;

import com.elnorix.third.base.BaseApplication;

public class QiSuApplication extends BaseApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		galletec.third.sdk.QiSuApplication.getInstance().onCreate(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		galletec.third.sdk.QiSuApplication.getInstance().attachBaseContext(this, base);
	}
}
