package io.melletec.android.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心输入变化后的文本的 TextWatcher：每次变化后把文本交给 TextChangeListener（其回调有
 * onTextChanged 与 afterTextChanged 两种写法，实现其一即可，两者都收到变化后的文本）。
 */
public class TextWatcherAdapter implements TextWatcher {

    public interface TextChangeListener {
        default void onTextChanged(Editable s) {
        }

        default void afterTextChanged(Editable s) {
        }
    }

    private final TextChangeListener listener;

    public TextWatcherAdapter(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.onTextChanged(s);
        listener.afterTextChanged(s);
    }
}
