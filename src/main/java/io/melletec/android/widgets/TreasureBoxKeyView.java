/*
 * Shows three key images from one layout and passes a tap on any of them to a single registered
 * listener. highlightKey turns a key number from 1 to 3 into a visibility pattern in which only
 * that key shows. It does this through setKeyVisibility, which callers can also use directly to
 * show any combination. Hidden keys are set to INVISIBLE, so they keep their place and the visible
 * key does not shift.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.melletec.android.R;

public class TreasureBoxKeyView extends LinearLayout implements View.OnClickListener {
    private ImageView keyImage1;
    private ImageView keyImage2;
    private ImageView keyImage3;

    public static final int BOX_KEY_1 = 1;    //第一把钥匙
    public static final int BOX_KEY_2 = 2;    //第二把钥匙
    public static final int BOX_KEY_3 = 3;    //第三把钥匙

    private OnKeyClickListener keyClickListener;

    public TreasureBoxKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the layout to this view, so the three ids
        // below are found directly on it.
        LayoutInflater.from(context).inflate(R.layout.view_treasure_box_key, this);
        keyImage1 = (ImageView) findViewById(R.id.box_key_1);
        keyImage2 = (ImageView) findViewById(R.id.box_key_2);
        keyImage3 = (ImageView) findViewById(R.id.box_key_3);
        keyImage1.setOnClickListener(this);
        keyImage2.setOnClickListener(this);
        keyImage3.setOnClickListener(this);
    }

    /**
     * 设置获得第n把钥匙之后的状态
     * @param keyIndex 第n把钥匙
     */
    public void highlightKey(int keyIndex) {
        // Example: highlightKey(2) shows only the second key and hides the first and third. Any
        // other value, such as 0 or 4, hits the default branch and leaves the current state
        // unchanged.
        switch (keyIndex) {
            case BOX_KEY_1:
                setKeyVisibility(true, false, false);
                break;
            case BOX_KEY_2:
                setKeyVisibility(false, true, false);
                break;
            case BOX_KEY_3:
                setKeyVisibility(false,false, true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置钥匙的显示状态
     * @param key1 第一把钥匙显示 or 隐藏
     * @param key2 第二把钥匙显示 or 隐藏
     * @param key3 第三把钥匙显示 or 隐藏
     */
    public void setKeyVisibility(boolean key1, boolean key2, boolean key3) {
        if (key1) {
            keyImage1.setVisibility(VISIBLE);
        } else {
            keyImage1.setVisibility(INVISIBLE);
        }
        if (key2) {
            keyImage2.setVisibility(VISIBLE);
        } else {
            keyImage2.setVisibility(INVISIBLE);
        }
        if (key3) {
            keyImage3.setVisibility(VISIBLE);
        } else {
            keyImage3.setVisibility(INVISIBLE);
        }
    }    /**
     * 注册钥匙的点击事件
     * @param listener 监听器
     */
    public void setOnKeyClickListener(OnKeyClickListener listener) {
        // Only one listener is kept; a new call replaces the old one, and null turns forwarding
        // off.
        keyClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The clicked ImageView itself is passed on, so the listener tells the keys apart by its
        // id (box_key_1 to box_key_3). With no listener, taps are ignored.
        if (keyClickListener != null) {
            keyClickListener.onKeyClick(view);
        }
    }

    /**
     * 钥匙点击监听器接口
     */
    public interface OnKeyClickListener {
        void onKeyClick(View view);
    }
}
