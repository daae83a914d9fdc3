package io.melletec.android.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.melletec.android.Session;
import io.melletec.android.utils.AppPrefs;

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

        String answer = Session.login(listener -> new LoginManager().loginBySms(phone, wrong, "", listener));

        assertEquals("failed 验证码错误", answer);
        assertEquals("", AppPrefs.getInstance().getLoginToken());
        assertEquals("", AppPrefs.getInstance().getLoginPhone());
    }
}
