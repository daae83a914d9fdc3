/*
 * Shows text in a TextView one character at a time. Each handler message displays one more
 * character after `time` milliseconds until the full string is shown. The constructor starts the
 * sequence with an empty prefix, and stopTyping removes the pending message.
 */
package io.melletec.android.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class TypewriterText {
    private int position;
    private int length;
    private long time;

    private TextView textView;
    private String text;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x01) {
                showChars(position);
            }
        }
    };

    public TypewriterText(TextView view, String message, long time) {
        this.textView = view;
        this.text = message;
        // message must be non-null, because its length is read here before showChars checks for
        // null.
        this.length = text.length();
        this.time = time;

        showChars(0);
    }

    /**
     * 显示文字
     *
     * @param len:显示的长度
     */
    public void showChars(int len) {
        if (text == null || textView == null) return;

        String showText = text.substring(0, len);
        textView.setText(showText);
        // position becomes the next prefix length, and a message is posted while it is at most
        // length. For "abc" the view shows "", "a", "ab" and "abc", then stops because position 4
        // > 3.
        position = len + 1;

        if (position <= length) {
            handler.sendEmptyMessageDelayed(0x01, time);
        }


    }

    /**
     * 终止动画
     */
    public void stopTyping() {
        if(handler != null){
            // After stopping, calling showChars(n) starts typing again from prefix length n.
            handler.removeMessages(0x01);
        }
    }
}
