package com.lanvezo.tracker;

import android.content.Context;
import android.os.Binder;
import android.os.Parcel;

/**
 * OpenUDID's binder: answers the caller's int back and the device id this app keeps, so apps
 * that share the id can find it.
 */
final class TrackerBinder extends Binder {

	private final Context context;

	TrackerBinder(Context context) {
		this.context = context;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		reply.writeInt(data.readInt());
		reply.writeString(context.getSharedPreferences(Config.infoPrefsName, Context.MODE_PRIVATE)
				.getString(Config.deviceIdKey, null));
		return true;
	}
}
