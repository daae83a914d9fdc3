package io.melletec.android.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * 下拉选择框：显示选中项的文字，点击后在下方列出全部选项，选中一项即显示它。
 */
public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex = 0;
    private final ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getCount() > 0) {
                    popup.show();
                }
            }
        });
    }

    /** The arrow drawn at the right end, the given padding away from the text. */
    public void a(int arrowDrawable, int padding) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), arrowDrawable), null);
        setCompoundDrawablePadding(padding);
    }

    /** The options; the first is selected. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void setSelectedIndex(int index) {
        selectedIndex = index;
        if (adapter != null && index < adapter.getCount()) {
            setText(String.valueOf(adapter.getItem(index)));
        }
    }
}
