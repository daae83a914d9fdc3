/*
 * Receives ChannelListTask results: a non-empty entry list, or a code and message.
 */
package com.lanvezo.app.login.callback;

import java.util.ArrayList;

public interface ChannelCallback {

    void onSuccess(ArrayList arraylist);

    void onError(int i, String s);
}
