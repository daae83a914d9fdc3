/*
 * Bottom sheet that offers two choices: take a photo or pick from the album. Both constructors
 * inflate the layout and set up the window at once, so the listener setters can be chained right
 * after construction. Clicks run only the caller's listeners and do not close the sheet.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

public class PhotoChooseDialog extends Dialog {

    private TextView takePhotoText;
    private TextView chooseAlbumText;

    public PhotoChooseDialog(Context context) {
        super(context, R.style.dialog);
        initView(context);
    }

    public PhotoChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initView(Context context) {
        setContentView(R.layout.view_choose_dialog);
        takePhotoText = (TextView) findViewById(R.id.take_photo);
        chooseAlbumText = (TextView) findViewById(R.id.choose_album);
        Window window = getWindow();
        // Anchored to the bottom of the screen with the popupAnimation style. The width is set
        // below to CommonUtils.getScreenWidth().
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popupAnimation);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CommonUtils.getScreenWidth();
        window.setAttributes(layoutParams);
    }

    public PhotoChooseDialog setTakePhotoListener(View.OnClickListener listener) {
        // A null listener is ignored, which leaves any earlier listener on the view in place.
        if (listener != null) {
            takePhotoText.setOnClickListener(listener);
        }
        return this;
    }

    public PhotoChooseDialog setChooseAlbumListener(View.OnClickListener listener) {
        if (listener != null) {
            chooseAlbumText.setOnClickListener(listener);
        }
        return this;
    }
}
