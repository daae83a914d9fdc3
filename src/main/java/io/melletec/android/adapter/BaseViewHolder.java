package io.melletec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 的通用 ViewHolder：子视图与 setter 交给同一行的 CommonViewHolder，setter 可链式调用。
 */
public class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    private final CommonViewHolder views;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.views = new CommonViewHolder(context, itemView, null, 0);
    }

    public static BaseViewHolder inflate2(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, itemView);
    }

    public <T extends View> T findView(int viewId) {
        return views.findView(viewId);
    }

    public View getRootView() {
        return itemView;
    }

    public BaseViewHolder setText5(int viewId, String content) {
        views.setText4(viewId, content);
        return this;
    }

    public BaseViewHolder setImage(int viewId, String url) {
        views.setImageUrl(viewId, url);
        return this;
    }

    public BaseViewHolder setRoundImage(int viewId, String url, int px) {
        views.setRoundImageUrl(viewId, url, px);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        views.setVisible(viewId, visible);
        return this;
    }

    public BaseViewHolder setOnClickListener3(int viewId, View.OnClickListener listener) {
        views.setOnClickListener2(viewId, listener);
        return this;
    }
}
