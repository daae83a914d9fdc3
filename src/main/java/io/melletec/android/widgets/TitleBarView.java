/*
 * Shared title bar that inflates a layout with a left icon, a title, a right text action and a
 * spacer view, and lets screens configure each piece. Every constructor funnels into init, which
 * caches the views and starts with the right action hidden; setRightClick or setRightClickImage
 * reveals it again. Colour and drawable setters take resource ids and resolve them through the
 * stored context.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

/**
 * 公共title
 *
 */
public class TitleBarView extends RelativeLayout {

    private TextView titleText;

    private TextView rightText;

    private ImageView leftIcon;

    /**
     * Kept from init so resource ids can be resolved in later setter calls.
     */
    private Context context;

    private RelativeLayout titleBarLayout;

    private View fitView;
    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);

        titleText = (TextView) findViewById(R.id.title_txt);
        leftIcon = (ImageView) findViewById(R.id.leftClick);
        rightText = (TextView) findViewById(R.id.rightCLick);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        fitView = findViewById(R.id.fit_view);

        rightText.setVisibility(GONE);
    }

    /**
     * Reveals the spacer and sizes it through CommonUtils.setViewSize with 0 and the height from
     * CommonUtils.getStatusBarHeight.
     */
    public void showFitView() {
        fitView.setVisibility(VISIBLE);

        CommonUtils.setViewSize(fitView, 0, CommonUtils.getStatusBarHeight());
    }


    /**
     * Applies one colour to both the title and the right text; call setRightTextColor after it to
     * give the right text its own.
     */
    public void setTextColor(int colorRes) {
        titleText.setTextColor(ContextCompat.getColor(context, colorRes));
        rightText.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setRightTextColor(int colorRes){

        rightText.setTextColor(ContextCompat.getColor(context, colorRes));
    }
    public void setLeftClickImage(int drawableRes) {
        leftIcon.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }

    public void hideLeftClick() {
        leftIcon.setVisibility(GONE);
    }

    public void hideRightClick() {
        rightText.setVisibility(GONE);
    }

    public void setRightClickImage(Drawable drawable) {
        rightText.setVisibility(VISIBLE);
        rightText.setText("");
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size; the text is cleared so only the icon shows.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        rightText.setCompoundDrawables(null, null, drawable, null);
    }

    public void setTitleBarBackground(int colorRes) {
        titleBarLayout.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public void setRightClick(String str) {
        // A null string is ignored and the right action keeps its current visibility and text.
        if (str == null) {
            return;
        }
        rightText.setVisibility(VISIBLE);
        rightText.setText(str);
    }

    public void setTitleText(String str) {
        if (str == null) {
            return;
        }
        titleText.setText(str);
    }

    public void setLeftClickListener(View.OnClickListener onClickListener) {
        // Null listeners are ignored, so a listener set earlier cannot be cleared through these
        // methods.
        if (onClickListener != null) {
            leftIcon.setOnClickListener(onClickListener);
        }
    }

    public void setRightClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            rightText.setOnClickListener(onClickListener);
        }
    }

}
