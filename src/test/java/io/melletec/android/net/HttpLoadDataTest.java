package io.melletec.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.melletec.android.Session;
import io.melletec.android.bean.AssetBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.utils.AppPrefs;

import java.util.concurrent.atomic.AtomicReference;

import standin.AppGateway;

/**
 * The requests of the app carry the login token; when the gateway answers 401 (the token ran
 * out), HttpLoadData gets a new token with the refresh token, and the next request is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLoadDataTest {

    private static void loadAsset(String phone, AtomicReference<String> answer) {
        new HttpLoadData<>(AssetBean.class, new Object()).get(null, "/asset-service/1.0.0/asset/" + phone,
                new DataLoadListener<AssetBean>() {
                    @Override
                    public void onResult(AssetBean data, String message) {
                        answer.set(message);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        answer.set("failed " + errorCode);
                    }

                    @Override
                    public void onLoaded(int page, String params) {
                        answer.set("no answer");
                    }
                });
    }

    @Test
    public void aRequestAnswered401RefreshesTheTokenAndTheNextRequestIsAnswered() throws Exception {
        String phone = "13800000401";
        Session.logIn(phone);
        String oldToken = AppPrefs.getInstance().getLoginToken();
        String oldRefresh = AppPrefs.getInstance().getLoginRefreshToken();
        AppGateway.expireToken(phone);

        loadAsset(phone, new AtomicReference<>());
        Session.waitFor(() -> !AppPrefs.getInstance().getLoginToken().equals(oldToken));
        assertNotEquals(oldRefresh, AppPrefs.getInstance().getLoginRefreshToken());

        AtomicReference<String> answer = new AtomicReference<>();
        loadAsset(phone, answer);
        Session.waitFor(() -> answer.get() != null);
        assertEquals("{\"point\":0,\"coin\":0}", answer.get());
    }
}
