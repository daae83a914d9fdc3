package com.lanvezo.tracker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenUDID_service_hmt extends Service {
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		return new TrackerBinder(this);
	}
}
