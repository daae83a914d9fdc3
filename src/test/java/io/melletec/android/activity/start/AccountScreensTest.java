package io.melletec.android.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.utils.AppPrefs;
import standin.AppGateway;
import standin.StandIns;

/**
 * The account screens against the gateway stand-in: the SMS login, the password login that
 * registers a new phone (with a promotion code) or refuses a wrong password, and the password
 * reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Application app;

    @Before
    public void signOut() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance().setLoginToken("");
        AppPrefs.getInstance().setLoginRefreshToken("");
        AppPrefs.getInstance().setLoginPhone("");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps as a user does: BaseActivity ignores a second tap within half a second. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private Intent waitForScreen() throws InterruptedException {
        Session.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSmsLoginOpensTheHomeMap() throws Exception {
        String phone = "13800002201";
        Login3Activity login = Robolectric.buildActivity(Login3Activity.class).setup().get();
        View button = login.findViewById(R.id.bt_register);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.send_code);
        Session.waitFor(() -> ((TextView) login.findViewById(R.id.send_code)).getText().toString().contains("秒"));
        assertFalse(button.isClickable());
        type(login, R.id.et_code, AppGateway.smsCode(phone));
        assertTrue(button.isClickable());

        ((android.widget.CheckBox) login.findViewById(R.id.rb_consent_clause)).setChecked(false);
        assertFalse(button.isClickable());
        ((android.widget.CheckBox) login.findViewById(R.id.rb_consent_clause)).setChecked(true);
        tap(login, R.id.bt_register);
        assertEquals(MainActivity.class.getName(), waitForScreen().getComponent().getClassName());
        assertEquals(phone, AppPrefs.getInstance().getLoginPhone());
        assertFalse(AppPrefs.getInstance().getLoginToken().isEmpty());
    }

    @Test
    public void aNewPhoneRegistersWithAPromotionCodeAndARegisteredOneNeedsItsPassword() throws Exception {
        String inviter = "13800002202";
        String phone = "13800002203";
        register(inviter, "secret1", "");
        AppPrefs.getInstance().setLoginPhone("");
        int pointsBefore = AppGateway.points(phone);

        // The new phone: the password login sends it to the registration.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        tap(login, R.id.bt_login);
        Intent registration = waitForScreen();
        assertEquals(RegisterActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals(phone, registration.getStringExtra("phone"));

        RegisterActivity register = fillRegistration(registration, "secret2", inviter);
        tap(register, R.id.bt_register);
        Session.waitFor(() -> inviteDialog() != null);
        Dialog invite = inviteDialog();
        assertEquals("您将会获得100积分10趣豆额外奖励", ((TextView) invite.findViewById(R.id.tv_content)).getText().toString());
        invite.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainActivity.class.getName(), waitForScreen().getComponent().getClassName());
        assertEquals(pointsBefore + 100, AppGateway.points(phone));

        // Registered now: the login asks for the password, and refuses a wrong one.
        signOut();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_phone, phone);
        tap(again, R.id.bt_login);
        Session.waitFor(() -> again.findViewById(R.id.login_fm_2).getVisibility() == View.VISIBLE);
        type(again, R.id.et_password, "wrong-password");
        tap(again, R.id.bt_login);
        Session.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", AppPrefs.getInstance().getLoginToken());
        type(again, R.id.et_password, "secret2");
        tap(again, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), waitForScreen().getComponent().getClassName());
    }

    private static Dialog inviteDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof io.melletec.android.widgets.dialog.InviteDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Registers the phone through the registration screen, as the login screen opens it. */
    private void register(String phone, String password, String promotion) throws Exception {
        RegisterActivity register = fillRegistration(new Intent(app, RegisterActivity.class).putExtra("phone", phone), password, promotion);
        tap(register, R.id.bt_register);
        assertEquals(MainActivity.class.getName(), waitForScreen().getComponent().getClassName());
    }

    private RegisterActivity fillRegistration(Intent intent, String password, String promotion) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        tap(register, R.id.send_code);
        Session.waitFor(() -> !((TextView) register.findViewById(R.id.send_code)).getText().toString().equals("发送验证码"));
        type(register, R.id.et_code, AppGateway.smsCode(intent.getStringExtra("phone")));
        type(register, R.id.et_login_password, password);
        type(register, R.id.et_again_password, password);
        type(register, R.id.et_invite_code, promotion);
        assertTrue(register.findViewById(R.id.bt_register).isClickable());
        return register;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheResetCode() throws Exception {
        String phone = "13800002204";
        register(phone, "oldpass1", "");
        signOut();

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(app, ForgetPasswordActivity.class).putExtra("phone", phone)).setup().get();
        tap(forget, R.id.send_code);
        Session.waitFor(() -> !((TextView) forget.findViewById(R.id.send_code)).getText().toString().equals("发送验证码"));
        type(forget, R.id.et_code, AppGateway.smsCode(phone));
        type(forget, R.id.et_new_password, "newpass1");
        type(forget, R.id.et_affirm_password, "newpass2");
        assertFalse(forget.findViewById(R.id.retrieve_password).isClickable());
        type(forget, R.id.et_affirm_password, "newpass1");
        tap(forget, R.id.retrieve_password);
        assertEquals(MainActivity.class.getName(), waitForScreen().getComponent().getClassName());
        assertEquals(phone, AppPrefs.getInstance().getLoginPhone());
    }
}
