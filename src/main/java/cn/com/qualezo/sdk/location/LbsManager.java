/*
 * Lazily creates one process-wide instance bound to the application context and, on that first
 * creation only, submits an LbsTask to the thread pool when PermissionUtil reports availability.
 */
package cn.com.qualezo.sdk.location;

import android.content.Context;

import cn.com.qualezo.sdk.common.task.ThreadPool;
import cn.com.qualezo.sdk.helper.PermissionUtil;

import java.util.concurrent.TimeUnit;

public final class LbsManager {

    private static LbsManager instance = null;

    private Context context = null;

    /**
     * Set once the task is submitted; because submission happens only inside the first
     * getInstance, later calls never retry even if availability changes.
     */
    public static boolean started = false;

    private LbsManager(Context context) {
        this.context = context;
    }

    public static synchronized LbsManager getInstance(Context context) {
        if (instance == null) {
            LbsManager manager = new LbsManager(context.getApplicationContext());
            instance = manager;
            if (manager.context != null
                    && PermissionUtil.isAvailable(manager.context)) {
                if (!started) {
                    ThreadPool.execute(new LbsTask(manager.context),
                            TimeUnit.SECONDS);
                    started = true;
                }
            }
        }
        return instance;
    }
}
