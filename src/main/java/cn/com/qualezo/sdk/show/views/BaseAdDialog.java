/*
 * Dialog base class that only holds shared state for subclasses: an ad panel, three ad data
 * objects, the context, display metrics, window layout parameters and the window width and height.
 * It has no behaviour of its own.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.ItemList;

public class BaseAdDialog extends Dialog {
    public AdPanel adPanel;
    protected ItemList adInfo;
    protected AdInfo adSlot;
    protected AdMaterial adRequest;
    protected Context context;
    protected DisplayMetrics displayMetrics;
    protected WindowManager.LayoutParams windowParams;
    protected int windowWidth;
    protected int windowHeight;

    protected BaseAdDialog() {
        super(null);
    }
}
