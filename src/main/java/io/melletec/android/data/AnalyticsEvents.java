/*
 * Reports custom analytics events through the Umeng MobclickAgent: each helper builds a string map
 * of parameters and passes it to onEvent with a fixed event id. A null context drops the event
 * silently, and null string arguments are replaced with the empty string, so no parameter value is
 * ever null. The helpers share no state and may be called in any order.
 */
package io.melletec.android.data;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {

    public static void logAdDisplay(Context context, String adId, String adType) {
        if (context == null) {
            return;
        }
        if (adId == null) {
            adId = "";
        }
        if (adType == null) {
            adType = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("adID", adId);
        params.put("adType", adType);
        // Joins both values into one parameter: adId "12" with adType "banner" gives "12+banner",
        // and a null adType gives "12+".
        params.put("ads", adId + "+" + adType);

        MobclickAgent.onEvent(context, "ad_display", params);
    }

    public static void logAdClick(Context context, String adId, String adType) {
        if (context == null) {
            return;
        }
        if (adId == null) {
            adId = "";
        }
        if (adType == null) {
            adType = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("adID", adId);
        params.put("adType", adType);
        params.put("ads", adId + "+" + adType);

        MobclickAgent.onEvent(context, "ad_click", params);
    }

    public static void logBetterDiscountDetail(Context context, String category) {
        if (context == null) {
            return;
        }
        if (category == null) {
            category = "";
        }
        Map<String, String> params = new HashMap<>();
        // The parameter key is the literal Chinese string, so reports are grouped under that exact
        // text. The detail and type-click helpers use the same key under different event ids.
        params.put("类别", category);
        MobclickAgent.onEvent(context, "betterDiscount_detail", params);
    }

    public static void logBetterDiscountTypeClick(Context context, String category) {
        if (context == null) {
            return;
        }
        if (category == null) {
            category = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("类别", category);
        MobclickAgent.onEvent(context, "betterDiscount_type_click", params);
    }

    /**
     * All three task helpers send the event id task_apply. They differ only in the fixed value put
     * under the task-type key, and each puts the task name under a second key.
     */
    public static void logTrialTaskApply(Context context, String taskName) {
        if (context == null) {
            return;
        }
        if (taskName == null) {
            taskName = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("任务类型", "试玩任务");
        params.put("任务名", taskName);
        MobclickAgent.onEvent(context, "task_apply", params);
    }

    public static void logCardTaskApply(Context context, String taskName) {
        if (context == null) {
            return;
        }
        if (taskName == null) {
            taskName = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("任务类型", "办卡任务");
        params.put("任务名", taskName);
        MobclickAgent.onEvent(context, "task_apply", params);
    }

    public static void logRegisterTaskApply(Context context, String taskName) {
        if (context == null) {
            return;
        }
        if (taskName == null) {
            taskName = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("任务类型", "注册任务");
        params.put("任务名", taskName);
        MobclickAgent.onEvent(context, "task_apply", params);
    }
}
