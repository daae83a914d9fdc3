/*
 * A placeholder layout that inflates a message text view and shows one of three fixed resource
 * messages or a message from the caller. Each show method sets the text and makes the view
 * visible. showError(null) hides the view instead and leaves the previous text in place.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

public class EmptyView extends LinearLayout{
    private TextView messageView;

    public EmptyView(Context context) {
        // Delegates so that the single-argument path also inflates the layout.
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as parent, so the layout is attached under this LinearLayout;
        // tv_error must exist in it, otherwise messageView stays null and the show methods throw.
        LayoutInflater.from(context).inflate(R.layout.bestv_view_empty,this);
        messageView = (TextView) findViewById(R.id.tv_error);
    }

    public void showNoNetwork(){
        messageView.setText(R.string.bestv_live_error_no_net);
        setVisibility(VISIBLE);
    }

    public void showNoData(){
        messageView.setText(R.string.bestv_live_error_no_data);
        setVisibility(VISIBLE);
    }

    public void showNoSearchResult(){
        messageView.setText(R.string.bestv_live_error_no_searchresult);
        setVisibility(VISIBLE);
    }

    public void showError(String error){
        int visibleity;
        if(error == null){
            visibleity = GONE;
        }else{
            messageView.setText(error);
            visibleity = VISIBLE;
        }
        setVisibility(visibleity);
    }
}
