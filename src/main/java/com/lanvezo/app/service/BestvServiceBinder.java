package com.lanvezo.app.service;

import android.content.Intent;

/**
 * BestvService's own binder: start keeps the service running, stop ends it.
 */
final class BestvServiceBinder extends StrongServiceStub {

	final BestvService service;

	BestvServiceBinder(BestvService service) {
		this.service = service;
	}

	@Override
	public final void startBestvService() {
		service.startService(new Intent(service, BestvService.class));
	}

	@Override
	public final void stopBestvService() {
		service.stopSelf();
	}
}
