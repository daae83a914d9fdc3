package com.lanvezo.sh.live.mini.library.operation.upgrade.util;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the module's own authority (<pkg>.provider, UpgradeUtil's install of the
 * downloaded update). A FileProvider class serves one authority in a manifest, and the host app
 * declares FileProvider itself for its own.
 */
public class UpgradeFileProvider extends FileProvider {
}
