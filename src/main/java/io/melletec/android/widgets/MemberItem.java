/*
 * Compound row that inflates a layout with two pairs of labels and, by the memberType attribute,
 * shows one pair and hides the other. The constructor reads the type and four texts from XML and
 * applyLayout fills only the visible pair, so the texts meant for the hidden pair are read but
 * never shown.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melletec.android.R;

public class MemberItem extends LinearLayout {
    /**
     * Pair shown for type one.
     */
    private TextView label1;
    private TextView label2;


    /**
     * Pair shown for type two.
     */
    private TextView labelOne;
    private TextView labelTwo;

    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private int layoutType;

    public MemberItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_member_item, this);

        label1 = (TextView) findViewById(R.id.tv_1);
        label2 = (TextView) findViewById(R.id.tv_2);

        labelOne = (TextView) findViewById(R.id.tv_one);
        labelTwo = (TextView) findViewById(R.id.tv_two);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MemberItem);
        // Texts 1-2 are for type one, 3-4 for type two. A missing text reads as null and shows
        // as empty.
        layoutType = typedArray.getInt(R.styleable.MemberItem_memberType, TYPE_ONE);
        text1 = typedArray.getString(R.styleable.MemberItem_memberText1);
        text2 = typedArray.getString(R.styleable.MemberItem_memberText2);

        text3 = typedArray.getString(R.styleable.MemberItem_memberText3);
        text4 = typedArray.getString(R.styleable.MemberItem_memberText4);

        // Runs once at construction; no public method changes the type or texts afterwards.
        applyLayout();
    }

    private void applyLayout() {
        // Any type other than 1 or 2 matches neither case, leaving visibility and text as the
        // inflated layout sets them.
        switch (layoutType) {
            case TYPE_ONE:
                label1.setVisibility(VISIBLE);
                label2.setVisibility(VISIBLE);
                labelOne.setVisibility(GONE);
                labelTwo.setVisibility(GONE);

                label1.setText(text1);
                label2.setText(text2);
                break;
            case TYPE_TWO:
                label1.setVisibility(GONE);
                label2.setVisibility(GONE);
                labelOne.setVisibility(VISIBLE);
                labelTwo.setVisibility(VISIBLE);

                labelOne.setText(text3);
                labelTwo.setText(text4);
                break;
        }
    }

}
