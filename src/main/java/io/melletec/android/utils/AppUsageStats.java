package io.melletec.android.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import io.melletec.android.model.AppUsageModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads from the system's usage statistics (which the user must allow: "有权查看使用情况的应用")
 * how often each app came to the foreground in the last day and how long it stayed there.
 */
public class AppUsageStats {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context;

    public AppUsageStats(Context context) {
        this.context = context;
    }

    /** One entry per app used in the last day; empty without the permission. */
    public List<AppUsageModel> getAppUsageList() {
        List<AppUsageModel> list = new ArrayList<>();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return list;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - DAY, now);
        if (events == null) {
            return list;
        }
        Map<String, Integer> launches = new LinkedHashMap<>();
        Map<String, Long> used = new LinkedHashMap<>();
        Map<String, Long> since = new LinkedHashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            String name = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                Integer count = launches.get(name);
                launches.put(name, count == null ? 1 : count + 1);
                since.put(name, event.getTimeStamp());
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && since.containsKey(name)) {
                Long total = used.get(name);
                used.put(name, (total == null ? 0 : total) + event.getTimeStamp() - since.remove(name));
            }
        }
        // An app still in the foreground counts until now.
        for (Map.Entry<String, Long> open : since.entrySet()) {
            Long total = used.get(open.getKey());
            used.put(open.getKey(), (total == null ? 0 : total) + now - open.getValue());
        }
        for (Map.Entry<String, Integer> app : launches.entrySet()) {
            Long total = used.get(app.getKey());
            list.add(new AppUsageModel(app.getKey(), app.getValue(), total == null ? 0 : total));
        }
        return list;
    }
}
