/*
 * Two callbacks for moving to the previous or the next item.
 */
package io.melletec.android.callback;

/**
 * 导航监听器
 */
public interface NavigationListener {
    void onPrevious();
    void onNext();
}
