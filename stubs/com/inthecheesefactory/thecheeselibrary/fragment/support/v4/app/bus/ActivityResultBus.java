package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Stand-in for the activity-result bus library, which no registry serves: an Otto bus whose
 * postQueue delivers the event on the main thread.
 */
public class ActivityResultBus extends Bus {

	private static ActivityResultBus instance;

	public static ActivityResultBus getInstance() {
		if (instance == null) {
			instance = new ActivityResultBus();
		}
		return instance;
	}

	public void postQueue(final Object event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				post(event);
			}
		});
	}
}
