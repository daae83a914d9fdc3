package com.lanvezo.app.service2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvezo.app.sdkservice.ILiveAudioForServer;

/**
 * Binds the audio service to its AudioServiceHost: registers the host for callbacks and starts any
 * URL queued before the binding completed.
 */
final class PlayerServiceConnection implements ServiceConnection {
	final AudioServiceHost outer;
	
	PlayerServiceConnection(AudioServiceHost outer) {
		this.outer = outer;
	}
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		outer.service = ILiveAudioForServer.Stub.asInterface(binder);
		try {
			outer.service.registerCallBack(outer);
			// A URL requested before the connection existed is played now and then cleared, so it
			// is started only once.
			if(outer.pendingUrl.length() > 0) {
				outer.service.startPlay(outer.pendingUrl);
				outer.pendingUrl = "";
			}
		} catch(RemoteException e) {
			e.printStackTrace();
		}
		// Set even when registerCallBack or startPlay threw RemoteException.
		outer.bound = true;
	}

	public final void onServiceDisconnected(ComponentName name) {
		outer.bound = false;
	}

}
