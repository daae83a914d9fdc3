/*
 * Displays a fixed grid of six prop categories, each with its name and an icon drawn above the
 * name. The constructor inflates the layout and fills the grid through a ListItemAdapter. It sets
 * the window to CommonUtils.dpToPx(310) wide with wrapped height. No values come from outside.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.adapter.CommonViewHolder;
import io.melletec.android.adapter.ListItemAdapter;
import io.melletec.android.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 道具弹窗
 */

public class PropDialog extends Dialog {

    private Context context;
    private GridView gridView;
    /**
     * Filled once by loadProps. The order of the items fixes which icon each name gets.
     */
    private ArrayList<String> propNames = new ArrayList<>();
    private ListItemAdapter<String> propAdapter;

    public PropDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_prop, null);
        gridView = contentView.findViewById(R.id.gridview);
        loadProps();
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = CommonUtils.dpToPx(310);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * 加载道具展示表格
     */
    private void loadProps() {
        propNames.add("游戏道具");
        propNames.add("直播礼物");
        propNames.add("洗衣折扣券");
        propNames.add("打水折扣券");
        propNames.add("校超折扣券");
        propNames.add("餐饮折扣券");

        propAdapter = new ListItemAdapter<String>(propNames, R.layout.item_prop_grid) {
            @Override
            public void bindItemData(CommonViewHolder viewHolder, String value, int position) {
                TextView contentText = (TextView) viewHolder.findView(R.id.tv_prop_name);
                contentText.setText(value);
                // Icons are found by name: icon_props_0 to icon_props_5 for the six positions. A
                // missing drawable gives id 0, and getDrawable then throws
                // Resources.NotFoundException.
                int res = context.getResources().getIdentifier("icon_props_" + position, "drawable", context.getPackageName());
                Drawable drawable = context.getResources().getDrawable(res);
                // setCompoundDrawables draws with whatever bounds the drawable already has, so
                // they are set to its minimum size first. Without this the icon keeps empty bounds
                // and does not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentText.setCompoundDrawables(null, drawable, null, null);
            }
        };
        gridView.setAdapter(propAdapter);
    }
}
