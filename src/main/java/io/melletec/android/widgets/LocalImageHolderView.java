/*
 * Banner page holder that shows a bundled drawable, given by resource id, cropped to fill an
 * ImageView.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 本地图片
 *
 */
public class LocalImageHolderView implements Holder<Integer> {
    private ImageView imageView;
    private Context context;

    public LocalImageHolderView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // Relies on createView having run first on this holder, since it writes into the ImageView
        // created there.
        imageView.setImageDrawable(context.getResources().getDrawable(data));
    }
}
