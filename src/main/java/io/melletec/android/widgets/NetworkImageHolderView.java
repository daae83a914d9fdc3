/*
 * Banner page holder that loads a remote image URL into a stretched ImageView with Glide, showing
 * a default drawable while loading.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.utils.GlideRoundTransform;

/**
 * 网络图片
 *
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;
    private Context context;
    /**
     * Defaults to rounded corners; only the two-argument constructor can turn it off.
     */
    private boolean roundCorners = true;

    public NetworkImageHolderView(Context context){
        this.context = context;
    }

    public NetworkImageHolderView(Context context, boolean roundCorners){
        this.context = context;
        this.roundCorners = roundCorners;

    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Rounded pages pass 10 to GlideRoundTransform; square pages skip the transform and
        // disable Glide's fade animation. Both need createView to have run first on this holder.
        if (roundCorners){
            Glide.with(context).load( data).placeholder(R.drawable.discount_detail_default).transform(new GlideRoundTransform(context, 10)).into(imageView);
        }else {
            Glide.with(context).load( data).dontAnimate().placeholder(R.drawable.discount_detail_default).into(imageView);
        }
    }
}
