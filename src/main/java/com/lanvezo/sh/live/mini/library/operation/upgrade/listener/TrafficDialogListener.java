/*
 * Receives the confirm or cancel button choice from UpgradeUtil.showTrafficDialog.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.listener;

public interface TrafficDialogListener {
    void onConfirm();

    void onCancel();
}
