package io.melletec.android.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.melletec.android.Session;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.utils.AppPrefs;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A mistyped SMS code: the login is refused with the gateway's message, and no login (token,
 * phone) is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void aWrongSmsCodeIsRefusedAndStoresNothing() throws Exception {
        String phone = "13800000402";
        AppPrefs.getInstance().setLoginToken("");
        AppPrefs.getInstance().setLoginPhone("");
        String code = Session.sendSmsCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";

        AtomicReference<String> failed = new AtomicReference<>();
        new LoginManager().loginBySms(phone, wrong, "", new LoadingListener() {
            @Override
            public void onLoadingSuccess(String message) {
                failed.set("logged in");
            }

            @Override
            public void onLoadingFailed(String message) {
                failed.set(message);
            }
        });
        Session.waitFor(() -> failed.get() != null);

        assertEquals("验证码错误", failed.get());
        assertEquals("", AppPrefs.getInstance().getLoginToken());
        assertEquals("", AppPrefs.getInstance().getLoginPhone());
    }
}
