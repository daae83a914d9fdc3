/*
 * Receives ListTask stream groups, or the manager's lastErrorCode with a fixed message.
 */
package com.lanvezo.app.login.callback;

import java.util.ArrayList;

public interface ProgramCallback {

    void onSuccess(ArrayList arraylist);

    void onError(int i, String s);
}
