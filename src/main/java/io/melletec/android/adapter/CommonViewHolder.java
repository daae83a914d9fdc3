/*
 * Caches the child views of one list row and offers chainable setters for them, used with
 * convertView recycling in list adapters. get either inflates a new row and binds a new holder to
 * it, or recovers the holder stored in a recycled row's tag and updates its position. findView
 * looks up each child once and keeps it in a SparseArray keyed by view id, and every setter goes
 * through it and returns this. URL setters hand loading to Glide, optionally with a placeholder
 * and a circle or rounded-corner transform.
 */
package io.melletec.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import io.melletec.android.utils.GlideCircleTransform;
import io.melletec.android.utils.GlideRoundTransform;

/**
 * 通用ViewHolder
 */
public class CommonViewHolder {
    /**
     * Used for Glide requests and for resolving colour resources.
     */
    private Context context;
    private View itemView;
    /**
     * Child views by id, filled lazily by findView.
     */
    private SparseArray<View> views;
    /**
     * Set only when get inflates a new row; a holder reused from a convertView keeps the value it
     * already had.
     */
    protected int layoutId;
    /**
     * Updated by get on each reuse so it reflects the row currently being bound.
     */
    protected int position;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        views = new SparseArray<>();
        // Storing the holder in the row's tag is what lets get find it again when the row is
        // recycled.
        this.itemView.setTag(this);
    }

    /**
     * A null convertView means a new row: the layout is inflated with attachToRoot false, so
     * parent supplies layout params without the row being added to it. Otherwise convertView must
     * be a row this class created, since its tag is cast to CommonViewHolder. layoutId is not
     * compared on reuse, so one list should not mix layouts through this method.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CommonViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutId;
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // A stored null counts as a miss, so a lookup that found no view is repeated on the next
        // call; only found views are effectively cached.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast; asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public CommonViewHolder setText4(int viewId, String content) {
        // A null content leaves the previous text in place, which on a recycled row is the text of
        // an earlier item.
        if(content != null) {
            ((TextView) findView(viewId)).setText(content);
        }
        return this;
    }

    public CommonViewHolder setImageUrlWithPlaceholder(int viewId, @DrawableRes int placeholderId, String url) {
        // 0 means no placeholder, so the plain loader is used instead.
        if(placeholderId == 0){
            return setImageUrl(viewId, url);
        }
        // A null url loads nothing and leaves whatever image the view already shows.
        if(url != null) {
            ImageView imageView = (ImageView) findView(viewId);
            // The placeholder doubles as the error image when loading fails.
            Glide.with(context).load(url)
                    .placeholder(placeholderId).error(placeholderId).into(imageView);
        }
        return this;
    }

    public CommonViewHolder setImageUrl(int viewId, String url) {
        if(url != null) {
            ImageView imageView = (ImageView) findView(viewId);
            Glide.with(context).load(url).into(imageView);
        }
        return this;
    }

    public CommonViewHolder setCircleImageUrlWithPlaceholder(int viewId,@DrawableRes int placeholderId, String url) {
        if(placeholderId == 0){
            return setCircleImageUrl(viewId, url);
        }
        if(url != null) {
            ImageView imageView = (ImageView) findView(viewId);
            // Unlike setImageUrlWithPlaceholder, no error drawable is set here, only the
            // placeholder.
            Glide.with(context).load(url).transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .placeholder(placeholderId).into(imageView);
        }
        return this;
    }

    public CommonViewHolder setRoundImageUrl(int viewId, String url, int px) {
        if(url != null) {
            ImageView imageView = (ImageView) findView(viewId);
            // px is passed to GlideRoundTransform unchanged.
            Glide.with(context).load(url).transform(new BitmapTransformation[]{new GlideRoundTransform(context, px)}).into(imageView);
        }
        return this;
    }

    public CommonViewHolder setCircleImageUrl(int viewId, String url) {
        if(url != null) {
            ImageView imageView = (ImageView) findView(viewId);
            Glide.with(context).load(url).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(imageView);
        }
        return this;
    }


    public CommonViewHolder setImageResource2(int viewId, int drawableId) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageResource(drawableId);
        return this;
    }
    public CommonViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public CommonViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public CommonViewHolder setBackgroundColor2(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundResource2(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public CommonViewHolder setTextColor2(int viewId, int color) {
        TextView textView = (TextView) findView(viewId);
        textView.setTextColor(color);
        return this;
    }
    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView textView = (TextView) findView(viewId);
        // Takes a colour resource id and resolves it, whereas setTextColor2 expects a colour value
        // that is already resolved.
        textView.setTextColor(ContextCompat.getColor(context,textColorRes));
        return this;
    }

    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha2(int viewId, float value) {
        // API 11 and later set alpha on the view directly; older versions hold the same alpha with
        // a zero-length AlphaAnimation whose fillAfter keeps it applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they take no space in the row.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
    public CommonViewHolder linkify(int viewId) {
        TextView view = (TextView) findView(viewId);
        // Linkify.ALL scans the current text for web, email, phone and map addresses, so it has to
        // run after the text is set.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = (TextView) findView(viewId);
            view.setTypeface(typeface);
            // The subpixel flag is OR-ed into the existing paint flags so the other flags stay
            // set.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public CommonViewHolder setProgress2(int viewId, int progress) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setProgress(progress);
        return this;
    }


    public CommonViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // max 100, setting progress 150 first would keep 100 even after max becomes 200.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setMax2(int viewId, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setMax(max);
        return this;
    }

    public CommonViewHolder setRating2(int viewId, float rating) {
        RatingBar view = (RatingBar) findView(viewId);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) findView(viewId);
        // As in setProgressAndMax, max is applied first so the rating is scaled against the new
        // max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setTag2(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * Android requires key to be a resource id declared by the app; other values throw
     * IllegalArgumentException.
     */
    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setChecked2(int viewId,boolean checked) {
        // The view must implement Checkable, such as a CheckBox.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
