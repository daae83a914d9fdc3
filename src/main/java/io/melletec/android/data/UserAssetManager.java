package io.melletec.android.data;

import io.melletec.android.bean.AssetBean;
import io.melletec.android.bean.IntegralBean;
import io.melletec.android.bean.QuCoinBean;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.bean.VipInfoBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户资产与资料：每次加载的结果通过 EventBus 发出（EventMessage），
 * 1001 资产、1002 用户资料、1003 积分、1004 趣豆、1011 会员信息；并记住最近一次得到的积分与趣豆。
 */
public class UserAssetManager {

    private static final Object REQUEST_TAG = new Object();

    private static int point = 0;
    private static int coin = 0;

    /** The points of the last asset or points answer (0 before the first). */
    public static int getPoint() {
        return point;
    }

    /** The coins (趣豆) of the last asset or coin answer (0 before the first). */
    public static int getCoin() {
        return coin;
    }

    public static void loadAsset(String loginId) {
        new HttpLoadData<>(AssetBean.class, REQUEST_TAG).get(null, "/asset-service/1.0.0/asset/" + loginId,
                new Answer<AssetBean>() {
                    @Override
                    public void onResult(AssetBean bean, String message) {
                        if (bean != null) {
                            point = bean.getPoint();
                            coin = bean.getCoin();
                            EventBus.getDefault().post(new EventMessage<>(1001, bean));
                        }
                    }
                });
    }

    public static void loadUserProfile(String loginId) {
        new HttpLoadData<>(UserProfileBean.class, REQUEST_TAG).get(null, "/profile-service/1.0.0/profile/getPersonalInfo/" + loginId,
                new Answer<UserProfileBean>() {
                    @Override
                    public void onResult(UserProfileBean bean, String message) {
                        if (bean != null && bean.getData() != null) {
                            EventBus.getDefault().post(new EventMessage<>(1002, bean.getData()));
                        }
                    }
                });
    }

    public static void loadIntegral(String loginId) {
        new HttpLoadData<>(IntegralBean.class, REQUEST_TAG).get(null, "/asset-service/1.0.0/point/" + loginId,
                new Answer<IntegralBean>() {
                    @Override
                    public void onResult(IntegralBean bean, String message) {
                        if (bean != null) {
                            point = bean.getPoint();
                            EventBus.getDefault().post(new EventMessage<>(1003, bean));
                        }
                    }
                });
    }

    public static void loadQuCoin(String loginId) {
        new HttpLoadData<>(QuCoinBean.class, REQUEST_TAG).get(null, "/asset-service/1.0.0/coin/" + loginId,
                new Answer<QuCoinBean>() {
                    @Override
                    public void onResult(QuCoinBean bean, String message) {
                        if (bean != null) {
                            coin = bean.getCoin();
                            EventBus.getDefault().post(new EventMessage<>(1004, bean));
                        }
                    }
                });
    }

    public static void loadVipInfo(String loginId) {
        new HttpLoadData<>(VipInfoBean.class, REQUEST_TAG).get(null, "/besttv-service/1.0.0/getVipInfo/" + loginId,
                new Answer<VipInfoBean>() {
                    @Override
                    public void onResult(VipInfoBean bean, String message) {
                        if (bean != null) {
                            EventBus.getDefault().post(new EventMessage<>(1011, bean));
                        }
                    }
                });
    }

    /** A failed load posts nothing: the screens keep what they show. */
    private abstract static class Answer<T> implements DataLoadListener<T> {
        @Override
        public void onFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onLoaded(int page, String params) {
        }
    }
}
