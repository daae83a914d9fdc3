/*
 * Custom floor footer that inflates a layout holding two parallel sets of name, layer and icon
 * views, lift and right, and shows only the set chosen by the floorMode attribute. The constructor
 * reads mode and background style from XML, then refreshLayout toggles visibility and applies the
 * background. The name, layer and icon setters check the same mode and write only into the visible
 * set, so the mode fixed at construction decides where all later data goes.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.utils.GlideRoundTransform;

/**
 * 楼层底部
 *
 */
public class FloorBottomView extends RelativeLayout {

    private RelativeLayout floorBottomBg;

    /**
     * Lift and right views form two parallel sets, and only one set is made visible at a time.
     */
    private TextView rightName, rightLayer, liftName, liftLayer;

    private ImageView rightIcon, liftIcon;
    private static final int MODE_LIFT = 1;
    private static final int MODE_RIGHT = 2;
    /**
     * Set once from XML in the constructor and private with no setter, so every later setter
     * routes by this value.
     */
    private int mode;
    /**
     * Only used to pick the initial background; setFloorBottomBG does not store its argument here.
     */
    private int bgStyle;
    public static final int BG_STYLE_1 = 101;
    public static final int BG_STYLE_2 = 102;
    public static final int BG_STYLE_3 = 103;

    public FloorBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_floor_bottom, this);

        floorBottomBg = (RelativeLayout) findViewById(R.id.rl_floor_bottom_bg);
        rightLayer = (TextView) findViewById(R.id.floor_layer_right);
        rightName = (TextView) findViewById(R.id.floor_name_right);
        rightIcon = (ImageView) findViewById(R.id.floor_icon_right);
        liftName = (TextView) findViewById(R.id.floor_name_lift);
        liftLayer = (TextView) findViewById(R.id.floor_layer_lift);
        liftIcon = (ImageView) findViewById(R.id.floor_icon_lift);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloorBottomView);
        // Defaults are lift mode and style 1.
        mode = typedArray.getInt(R.styleable.FloorBottomView_floorMode, MODE_LIFT);
        bgStyle = typedArray.getInt(R.styleable.FloorBottomView_floorBgStyle, BG_STYLE_1);
        typedArray.recycle();
        // Must run after the views are found and the attributes read, since it touches the view
        // fields and uses mode and bgStyle.
        refreshLayout();
    }

    private void refreshLayout() {
        // A mode other than 1 or 2 matches neither case and leaves both sets as the inflated
        // layout defines them.
        switch (mode) {
            case MODE_LIFT:
                liftName.setVisibility(VISIBLE);
                liftLayer.setVisibility(VISIBLE);
                liftIcon.setVisibility(VISIBLE);

                rightLayer.setVisibility(GONE);
                rightName.setVisibility(GONE);
                rightIcon.setVisibility(GONE);
                break;

            case MODE_RIGHT:
                rightLayer.setVisibility(VISIBLE);
                rightName.setVisibility(VISIBLE);
                rightIcon.setVisibility(VISIBLE);

                liftName.setVisibility(GONE);
                liftLayer.setVisibility(GONE);
                liftIcon.setVisibility(GONE);
                break;
        }

        setFloorBottomBG(bgStyle);
    }

    /**
     * Public so callers can change the background later; a style outside 101 to 103 leaves the
     * current background unchanged.
     */
    public void setFloorBottomBG(int style){
        switch (style){

            case BG_STYLE_1:
                floorBottomBg.setBackground(getResources().getDrawable(R.drawable.floor_bottom_1));
                break;
            case BG_STYLE_2:
                floorBottomBg.setBackground(getResources().getDrawable(R.drawable.floor_bottom_2));
                break;
            case BG_STYLE_3:
                floorBottomBg.setBackground(getResources().getDrawable(R.drawable.floor_bottom_3));
                break;
        }
    }

    public void setFloorName(String name) {
        switch (mode) {
            case MODE_LIFT:
                liftName.setText(name);
                break;
            case MODE_RIGHT:
                rightName.setText(name);
                break;
        }
    }

    public void setFloorIcon(String icon) {
        // The suffix is appended to whatever is passed, so a base url "a" loads "a-style_146x36";
        // each load is then rounded by GlideRoundTransform with 20.
        String url = icon + "-style_146x36";
        switch (mode) {
            case MODE_LIFT:
                Glide.with(getContext()).load(url).transform(new GlideRoundTransform(getContext(), 20)).into(liftIcon);
                break;
            case MODE_RIGHT:
                Glide.with(getContext()).load(url).transform(new GlideRoundTransform(getContext(), 20)).into(rightIcon);
                break;
        }
    }

    public void setFloorLayer(String layer) {
        switch (mode) {
            case MODE_LIFT:
                liftLayer.setText(layer);
                break;
            case MODE_RIGHT:
                rightLayer.setText(layer);
                break;
        }
    }


}
