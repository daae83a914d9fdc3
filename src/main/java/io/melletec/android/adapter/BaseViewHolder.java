package io.melletec.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import io.melletec.android.utils.GlideRoundTransform;

/**
 * RecyclerView 的通用 ViewHolder：按 id 缓存子视图，setter 可链式调用。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static BaseViewHolder inflate2(Context context, ViewGroup parent, int layoutId) {
        return new BaseViewHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }

    public BaseViewHolder setText5(int viewId, String content) {
        if (content != null) {
            ((TextView) findView(viewId)).setText(content);
        }
        return this;
    }

    public BaseViewHolder setImage(int viewId, String url) {
        if (url != null) {
            Glide.with(context).load(url).into((ImageView) findView(viewId));
        }
        return this;
    }

    public BaseViewHolder setRoundImage(int viewId, String url, int px) {
        if (url != null) {
            Glide.with(context).load(url).transform(new BitmapTransformation[]{new GlideRoundTransform(context, px)})
                    .into((ImageView) findView(viewId));
        }
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener3(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }
}
