package com.lanvezo.app.service.startup;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.app.service.HelpService;
import com.lanvezo.app.service.ServiceStarter;

/**
 * Started once the SDK has signed in: starts the keep-alive pair, BestvService and the
 * HelpService that can restart it.
 */
public final class StartupThread extends Thread {

	private final Context context;

	public StartupThread(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		synchronized (ServiceStarter.class) {
			if (ServiceStarter.started) {
				return;
			}
			ServiceStarter.started = true;
		}
		ServiceStarter.start(context);
		context.startService(new Intent(context, HelpService.class));
	}
}
