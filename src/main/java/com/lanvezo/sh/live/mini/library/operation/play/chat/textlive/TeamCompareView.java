/*
 * Compound row that inflates view_team_compare into itself and exposes the visitor, home and name
 * labels together with a CompareLineView. Every constructor binds the children before it returns,
 * and each setter returns this so that calls can be chained.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.textlive;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

/**
 * 主客队数据对比组件
 */

public class TeamCompareView extends LinearLayout {

    public TextView visitorText, homeText, nameText;
    public CompareLineView compareLine;

    public TeamCompareView(Context context) {
        super(context);
        bindViews();
    }

    public TeamCompareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public TeamCompareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        // With attachToRoot true the inflater returns this layout itself, so the lookups below
        // search the children that were just inflated.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.view_team_compare, this, true);

        visitorText = (TextView) v.findViewById(R.id.visitordata);
        homeText = (TextView) v.findViewById(R.id.homedata);
        nameText = (TextView) v.findViewById(R.id.comparename);
        compareLine = (CompareLineView) v.findViewById(R.id.compareline);
    }

    /**
     * 设置对比图中两边的数值，传给对比条时左右互换
     */
    public TeamCompareView setCompareValues(int left, int right) {
        // The swap puts the caller's left value on the bar's right half. For example,
        // setCompareValues(3, 1) calls setValues(1, 3), which draws a short gray left bar and a
        // long red right bar. The bar stays blank when the caller's right value is negative.
        compareLine.setValues(right, left);

        return this;
    }

    /**
     * 设置主队text的文字
     */
    public TeamCompareView setHomeText(String homeText) {
        this.homeText.setText(homeText);
        return this;
    }

    /**
     * 设置客队text的文字
     */
    public TeamCompareView setVisitorText(String visitorText) {
        this.visitorText.setText(visitorText);
        return this;
    }

    /**
     * 设置中间内容的文字
     */
    public TeamCompareView setNameText(String nameText) {
        this.nameText.setText(nameText);
        return this;
    }

}
