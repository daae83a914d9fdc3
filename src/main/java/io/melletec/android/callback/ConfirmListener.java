/*
 * Two callbacks: onConfirm for confirmation and onCancel for cancellation.
 */
package io.melletec.android.callback;

public interface ConfirmListener {
 void onConfirm();

 void onCancel();
}
