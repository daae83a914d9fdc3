/*
 * Queues task events as a JSON list in AppPrefs, uploads that list to a message-service endpoint
 * and routes event types to screens. addEvent reloads the stored list, appends one event, saves it
 * and starts TaskEventService if it is not running. uploadEvents posts the stored JSON for the
 * logged-in phone and, on result code 10000, removeSentEvents drops exactly what was sent. The
 * stored string is the shared state between these calls; the singleton holds only a scratch list
 * and the request tag.
 */
package io.melletec.android.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvatec.smart.activitys.SmartMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.BestvActivity;
import io.melletec.android.activity.SignInActivity;
import io.melletec.android.application.App;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.model.TaskEvent;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.service.TaskEventService;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TaskEventManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile TaskEventManager instance = null;
    private final static String taskEventTag = "task_event";
    private ArrayList<TaskEvent> pendingEvents = null;
    private Object requestTag = null;

    /**
     * Event type ids stored in each TaskEvent and switched on by navigateToEvent; 12 has no
     * constant.
     */
    public static final int eventTypeOne = 1;
    public static final int eventTypeTwo = 2;
    public static final int eventTypeThree = 3;
    public static final int eventTypeFour = 4;
    public static final int eventTypeFive = 5;
    public static final int eventTypeSix = 6;
    public static final int eventTypeSeven = 7;
    public static final int eventTypeEight = 8;
    public static final int eventTypeNine = 9;
    public static final int eventTypeTen = 10;
    public static final int eventTypeEleven = 11;

    public static final int eventTypeThirteen = 13;

    public static final int eventTypeFourteen = 14;
    public static final int eventTypeFifteen = 15;
    public static final int eventTypeSixteen = 16;
    public static final int eventTypeSeventeen = 17;
    public static final int eventTypeEighteen = 18;
    public static final int eventTypeNineteen = 19;
    public static final int eventTypeTwenty = 20;
    public static final int eventTypeTwentyOne = 21;
    public static final int eventTypeTwentyTwo = 22;
    public static final int eventTypeTwentyThree = 23;
    public static final int eventTypeTwentyFour = 24;

    private TaskEventManager() {

    }

    public static TaskEventManager getInstance() {
        if (instance == null) {
            synchronized (TaskEventManager.class) {
                if (instance == null) {
                    instance = new TaskEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so a tag can be set and uploadEvents called in one chain; the tag is handed to
     * each HttpLoadData request.
     */
    public TaskEventManager setRequestTag(Object tag) {
        requestTag = tag;
        return this;
    }

    public void addEvent(int eventType, int soleId) {
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        // Rebuilt from storage on every call, so the saved JSON, not this list, is the source of
        // truth. An empty stored value starts a fresh list.
        pendingEvents.clear();
        Gson gson = new Gson();
        String events = AppPrefs.getInstance().getTaskEvent();
        if (!TextUtils.isEmpty(events)) {
            ArrayList<TaskEvent> list = gson.fromJson(events, new TypeToken<ArrayList<TaskEvent>>() {}.getType());
            if (list != null) {
                pendingEvents.addAll(list);
            }
        }

        TaskEvent event = new TaskEvent();
        event.setLoginId(AppPrefs.getInstance().getLoginPhone());
        event.setEventId(eventType);
        // The soleId argument is stored as the event's threshold.
        event.setThreshold(soleId);
        event.setDeviceId(CommonUtils.getDeviceId2());
        pendingEvents.add(event);

        String data = gson.toJson(pendingEvents);
        AppPrefs.getInstance().setTaskEvent(data);

        // The name string must match TaskEventService's actual class name, or this check never
        // sees the service running.
        if (!CommonUtils.isServiceRunning("io.melletec.android.service.TaskEventService")) {
            Context context = App.getInstance().getAppContext();
            Intent intent = new Intent(context, TaskEventService.class);
            context.startService(intent);
        }
    }

    private void clearStoredEvents() {
        AppPrefs.getInstance().setTaskEvent("");
    }

    /**
     * Keeps events queued while an upload was in flight: with sent [A, B] and stored [A, B, C],
     * only [C] is saved. If the stored list is unchanged or empty, it is cleared. If sent is not a
     * leading run of it, or either side fails to parse, storage is left alone. The prefix match
     * compares re-serialized JSON, so it relies on TaskEvent serializing the same way each time.
     */
    private void removeSentEvents(String sent) {
        String current = AppPrefs.getInstance().getTaskEvent();
        if (TextUtils.isEmpty(current) || current.equals(sent)) {
            clearStoredEvents();
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<TaskEvent>>() {}.getType();
        ArrayList<TaskEvent> sentList = gson.fromJson(sent, type);
        ArrayList<TaskEvent> currentList = gson.fromJson(current, type);
        if (sentList == null || currentList == null) {
            return;
        }
        int count = sentList.size();
        if (count > currentList.size() || !gson.toJson(currentList.subList(0, count)).equals(gson.toJson(sentList))) {
            return;
        }
        if (count == currentList.size()) {
            clearStoredEvents();
        } else {
            AppPrefs.getInstance().setTaskEvent(gson.toJson(new ArrayList<>(currentList.subList(count, currentList.size()))));
        }
    }

    /**
     * Returns true when a request was sent, not when it succeeded; false means nothing is stored
     * or no login phone is known. The snapshot held in events is what removeSentEvents later
     * subtracts.
     */
    public boolean uploadEvents() {
        final String events = AppPrefs.getInstance().getTaskEvent();
        String loginId = AppPrefs.getInstance().getLoginPhone();
        if (!TextUtils.isEmpty(events) && !TextUtils.isEmpty(loginId)) {

            String url = "/message-service/1.0.0/event/uploadEvent/" + loginId;
            new HttpLoadData<>(BaseMessageBean.class, requestTag).post(events, url, new DataLoadListener<BaseMessageBean>() {
                @Override
                public void onResult(BaseMessageBean data, String result) {
                    if (data != null) {
                        Logger.error(taskEventTag, data.getMessage());
                        if (data.getCode() == 10000) {
                            removeSentEvents(events);
                        }
                    } else {
                        Logger.error(taskEventTag, "未知错误");
                    }
                }

                @Override
                public void onLoaded(int code, String result) {
                    Logger.error(taskEventTag, result);
                }

                @Override
                public void onFailed(int code, String result) {
                    Logger.error(taskEventTag, result);
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Types 1 and 24 clear the dev code, open SmartMainActivity and record an event of type one,
     * which also starts the upload service if needed. Types 5 and 19 open BestvActivity with
     * bestv_type 102 and 101. Type 3 needs context to be a BaseActivity, or the cast throws. Type
     * 13 does nothing, and any other type shows a toast.
     */
    public static void navigateToEvent(Context context, int eventType) {
        switch (eventType) {
            case TaskEventManager.eventTypeOne:
            case TaskEventManager.eventTypeTwentyFour:
                AppPrefs.getInstance().clearDevCode();
                context.startActivity(new Intent(context, SmartMainActivity.class));
                TaskEventManager.getInstance().addEvent(TaskEventManager.eventTypeOne, 0);
                break;
            case TaskEventManager.eventTypeFive:
                context.startActivity(new Intent(context, BestvActivity.class).putExtra("bestv_type", 102));
                break;
            case TaskEventManager.eventTypeNineteen:
                context.startActivity(new Intent(context, BestvActivity.class).putExtra("bestv_type", 101));
                break;
            case TaskEventManager.eventTypeThree:
                new ShopLauncher((BaseActivity) context);
                break;
            case TaskEventManager.eventTypeSix:
                context.startActivity(new Intent(context, SignInActivity.class));
                break;
            case TaskEventManager.eventTypeThirteen:
                break;
            default:
                CommonUtils.showShortToast("小谷太笨的，没有找到对应界面");
                break;
        }
    }
}
