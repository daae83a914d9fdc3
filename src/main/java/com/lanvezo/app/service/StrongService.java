package com.lanvezo.app.service;

import android.os.IInterface;

/**
 * The keep-alive services' binder: start or stop BestvService (transactions 1 and 2).
 */
public interface StrongService extends IInterface {

	void startBestvService();

	void stopBestvService();
}
