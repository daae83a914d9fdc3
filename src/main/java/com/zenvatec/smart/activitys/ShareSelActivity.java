/*
 * Shows a share-choice popup and returns the choice to the caller with result code 2 and an int
 * extra "select". select0 and select1 return 0 and 1. A touch that no child view handles, such as
 * one outside the panel, finishes with 2.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvatec.smart.R;

public class ShareSelActivity extends Activity {
	private LinearLayout exitLayout; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_select);
        
        exitLayout = (LinearLayout)findViewById(R.id.exit_layout2);
        // A tap on this panel is taken by its listener and only shows a hint, so it does not reach
        // onTouchEvent and does not close the popup.
        exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});
	}
		
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	  // Any touch that reaches the activity closes it at once with select 2.
	  Intent intent = new Intent();
	  intent.putExtra("select", 2);
	  this.setResult(2, intent);
	  finish();
	  return true;
	  }
	  
	  public void select0(View view){
		  Intent intent = new Intent();
		  intent.putExtra("select", 0);
		  this.setResult(2, intent);
		  finish();
	  }
	  public void select1(View view){
		  Intent intent = new Intent();
		  intent.putExtra("select", 1);
		  this.setResult(2, intent);
		  finish();
	  }
}
