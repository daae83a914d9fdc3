/*
 * Reports a changed index; BaseActivity implements it with an empty handler.
 */
package io.melletec.android.callback;

public interface IndexChangeListener {
	void onIndexChanged(int index);
}
