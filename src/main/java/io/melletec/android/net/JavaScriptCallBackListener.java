/*
 * Keeps one lazily created listener instance for H5 callbacks, holding the Context passed by the
 * latest getInstance call until clear drops it.
 */
package io.melletec.android.net;

import android.content.Context;

import io.melletec.android.callback.JsCallback;
import io.melletec.android.model.JSCallBack;

/**
 * <p>类描述：与H5交互时的回调事件监听<br>
 * <p>类功能说明：与H5交互时的回调事件监听<br>
 */
public class JavaScriptCallBackListener implements JsCallback {
    private Context mContext = null;

    /**
     * The JVM initializes Holder on first use, which makes creation lazy and thread-safe without
     * locks.
     */
    private static class Holder{
        private static final JavaScriptCallBackListener INSTANCE = new JavaScriptCallBackListener();
    }

    public static final JavaScriptCallBackListener getInstance(Context context) {
        Holder.INSTANCE.mContext = context;
        return Holder.INSTANCE;
    }

    public static void clear() {
        if (Holder.INSTANCE != null) {
            Holder.INSTANCE.mContext = null;
        }
    }

    @Override
    public void callBack(JSCallBack callBack) {
    }

}
