/*
 * Wraps Glide image requests for ImageViews. loadImage, loadImageWithPlaceholder and
 * loadImageWithListener all funnel into loadImageWithPlaceholderAndListener. That method caches on
 * disk with DiskCacheStrategy.ALL, forwards Glide's outcome to an optional ImageLoadListener, adds
 * a placeholder and error drawable when resId is not -1, and turns off the fade animation.
 * loadAvatar shows a bundled default drawable when the url is blank, and otherwise loads the url
 * through CrilcleTransformation.
 */
package com.lanvezo.sh.live.mini.library.net.util;

import android.content.Context;
import android.widget.ImageView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.net.util.image.CrilcleTransformation;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载
 */
public class ImageLoader {
    /**
     * Receives Glide's outcome for one load; url is the model string Glide loaded. The wrapping
     * RequestListener still returns false whatever this listener does.
     */
    public interface ImageLoadListener {
        void onResourceReady2(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource);

        void onLoadException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource);
    }

    public static void loadImage(Context context, String url, ImageView iv) {
        // -1 means no placeholder or error drawable.
        loadImageWithPlaceholder(context, url, iv, -1);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView iv, int resId) {
        loadImageWithPlaceholderAndListener(context, url, iv, resId, null);
    }

    public static void loadImageWithPlaceholderAndListener(Context context, String url, ImageView iv, int resId, final ImageLoadListener listener) {
        // Glide.with ties the request to the given context's lifecycle.
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(context).load(url);

        // -1 marks "no drawable". Both branches attach the same forwarding listener and disk
        // strategy, and only the else branch adds resId as both placeholder and error image.
        if (resId == -1) {
            drawableTypeRequest.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onLoadException(e, model, target, isFirstResource);
                    }
                    // Returning false lets Glide carry on with its own error handling, so the
                    // error drawable, if set, is still shown.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onResourceReady2(resource, model, target, isFromMemoryCache, isFirstResource);
                    }
                    // Returning false lets Glide still put the drawable into the ImageView; the
                    // listener only observes.
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            drawableTypeRequest.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onLoadException(e, model, target, isFirstResource);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onResourceReady2(resource, model, target, isFromMemoryCache, isFirstResource);
                    }
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(resId).error(resId);
        }
        // Applies to whichever branch ran. into starts the load and replaces any earlier Glide
        // request on iv.
        drawableTypeRequest.dontAnimate().into(iv);
    }

    public static void loadImageWithListener(Context context, String url, ImageView iv, final ImageLoadListener listener) {
        loadImageWithPlaceholderAndListener(context, url, iv, -1, listener);
    }


    public static void loadAvatar(Context mContext, String url, ImageView iv) {
        if (CommonUtil.isBlank(url)) {
            int resId;
            // With a blank url nothing goes through Glide. Without a saved token the generic
            // default is shown; otherwise either bestv_default_avatar_nv or
            // bestv_default_avatar_nan is chosen from the saved user id.
            if (CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
                resId = R.drawable.bestv_avater_defult;
            } else {
                String userId = UserInfoStore.getSavedUserId();
                if ("女".equals(userId)) {
                    resId = R.drawable.bestv_default_avatar_nv;
                } else {
                    resId = R.drawable.bestv_default_avatar_nan;
                }
            }
            iv.setImageResource(resId);
        } else {
            // No placeholder is set here, so a failed load shows bestv_default_avatar_nan.
            Glide.with(mContext).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.bestv_default_avatar_nan)
                    .transform(new CrilcleTransformation(mContext))
                    .into(iv);
        }
    }
}
