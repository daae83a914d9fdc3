/*
 * Passes a JSCallBack model object to its implementer through callBack.
 */
package io.melletec.android.callback;

import io.melletec.android.model.JSCallBack;

public interface JsCallback {
	void callBack(JSCallBack callback);
}
