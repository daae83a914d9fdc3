/*
 * Reports loading success or failure, each with a String payload.
 */
package io.melletec.android.callback;

public interface LoadingListener {
	void onLoadingSuccess(String string);

	void onLoadingFailed(String string);
}
