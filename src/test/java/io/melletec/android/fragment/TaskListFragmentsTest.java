package io.melletec.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.task.DemoPlayActivity;
import io.melletec.android.activity.task.RunCardActivity;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.dialog.LoadingDialog;

import standin.StandIns;

/**
 * The card and trial lists: when their first load fails (here: no user is logged in, so the
 * gateway knows no such list), the loading closes and the empty view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentsTest {

    @Test
    public void aFailedFirstLoadClosesTheLoadingAndShowsTheEmptyView() throws Exception {
        StandIns.start();
        CommonUtils.clearSavedData();
        for (Class<? extends FragmentActivity> type : java.util.List.of(RunCardActivity.class, DemoPlayActivity.class)) {
            FragmentActivity activity = Robolectric.buildActivity(type).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals(LoadingDialog.class, loading.getClass());
            View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
            Session.waitFor(() -> page.findViewById(R.id.ly_empty).getVisibility() == View.VISIBLE);
            assertFalse(type.getSimpleName(), loading.isShowing());
        }
    }

    @Test
    public void aListOpenedWithoutItsTypeStillOpens() {
        new CardTaskFragment().readArguments(new Bundle());
        new DemoPlayFragment().readArguments(new Bundle());
        new RegisterRewardFragment().readArguments(new Bundle());
    }
}
