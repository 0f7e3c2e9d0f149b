/*
 * Exposes the running Application through a static field that is set in onCreate, so getInstance
 * returns null before then.
 */
package com.mivorio.dev230101.app308284;

import android.app.Application;

public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	/**
	 * Gives the running application, set when it is created.
	 */
	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
