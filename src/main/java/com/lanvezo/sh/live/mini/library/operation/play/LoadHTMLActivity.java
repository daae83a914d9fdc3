package com.lanvezo.sh.live.mini.library.operation.play;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;

/**
 * Shows one page full screen: a chat picture (EXTRA_URL), as the common web screen shows a URL.
 */
public class LoadHTMLActivity extends CommonWebActivity {

    public static void start2(Context context, String url) {
        Intent intent = new Intent(context, LoadHTMLActivity.class);
        intent.putExtra("EXTRA_URL", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
