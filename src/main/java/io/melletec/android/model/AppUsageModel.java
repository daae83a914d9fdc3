package io.melletec.android.model;

/**
 * 一个应用的使用情况：包名、打开次数、在前台的总时长（毫秒）。
 */
public class AppUsageModel {

    private final String packageName;
    private final int launchCount;
    private final long totalTimeUsed;

    public AppUsageModel(String packageName, int launchCount, long totalTimeUsed) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.totalTimeUsed = totalTimeUsed;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public long getTotalTimeUsed() {
        return totalTimeUsed;
    }

}
