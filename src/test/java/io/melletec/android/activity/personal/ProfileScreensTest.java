package io.melletec.android.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.data.LoginManager;
import io.melletec.android.widgets.dialog.MessageDialog;

import standin.AppGatewayAssets;

/**
 * The personal information's own screens, opened with the extras that the personal
 * information screen passes: a field edited is saved to the profile; a new password given twice
 * is the one the password login takes; feedback is sent with its kind and thanked.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private static EditInfoActivity edit(String type, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra("edit_type", type).putExtra("edit_data", data);
        return Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
    }

    @Test
    public void aFieldThePasswordAndFeedbackReachTheAccount() throws Exception {
        String phone = "13800001701";
        Session.logIn(phone);
        EditInfoActivity nickname = edit("设置昵称", "用户1701");
        assertEquals("用户1701", ((EditText) nickname.findViewById(R.id.et_info)).getText().toString());
        ((EditText) nickname.findViewById(R.id.et_info)).setText("小明");
        tap(nickname.findViewById(R.id.rightCLick));
        Session.waitFor(nickname::isFinishing);
        assertEquals("小明", AppGatewayAssets.account(phone).get("nickName").getAsString());

        NewPasswordActivity password = Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.et_new_password)).setText("abc123");
        ((EditText) password.findViewById(R.id.et_affirm_password)).setText("abc124");
        assertFalse(password.findViewById(R.id.retrieve_password).isClickable());
        ((EditText) password.findViewById(R.id.et_affirm_password)).setText("abc123");
        tap(password.findViewById(R.id.retrieve_password));
        Session.waitFor(password::isFinishing);
        assertEquals("ok", Session.login(listener -> new LoginManager().loginByPassword(phone, "abc123", listener)));

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        tap(feedback.findViewById(R.id.tv_submit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("直播有点卡");
        tap(feedback.findViewById(R.id.tv_submit));
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(feedback.getString(R.string.feed_back_ok), text(thanks.getWindow().getDecorView(), R.id.message_text));
        thanks.findViewById(R.id.message_ok).performClick();
        assertTrue(feedback.isFinishing());
        assertEquals("百视通", AppGatewayAssets.account(phone).getAsJsonArray("feedback").get(0)
                .getAsJsonObject().get("typeName").getAsString());
    }

    @Test
    public void aSexNotChosenIsNotSent() throws Exception {
        String phone = "13800001702";
        Session.logIn(phone);
        EditInfoActivity sex = edit("设置性别", "");
        assertEquals(View.GONE, sex.findViewById(R.id.et_info).getVisibility());
        tap(sex.findViewById(R.id.rightCLick));
        assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
        assertFalse(sex.isFinishing());
    }
}
