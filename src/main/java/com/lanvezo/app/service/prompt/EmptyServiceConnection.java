package com.lanvezo.app.service.prompt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmptyServiceConnection implements ServiceConnection{
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		
	}

}
