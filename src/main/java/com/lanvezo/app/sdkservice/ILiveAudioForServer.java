package com.lanvezo.app.sdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The live audio service: a client registers its callback, then starts, pauses, resumes or stops
 * a stream. The service runs in the app's process, so the binder is the service's own object.
 */
public interface ILiveAudioForServer extends IInterface {

	String DESCRIPTOR = "com.lanvezo.app.sdkservice.ILiveAudioForServer";

	void registerCallBack(ILiveAudioCallback callback) throws RemoteException;

	void startPlay(String url) throws RemoteException;

	void pausePlay() throws RemoteException;

	void resumePlay() throws RemoteException;

	void stopPlay() throws RemoteException;

	abstract class Stub extends Binder implements ILiveAudioForServer {

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILiveAudioForServer asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ILiveAudioForServer ? (ILiveAudioForServer) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
