package io.melletec.android.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.melletec.android.Session.postForm;
import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.activity.assets.BlackCardActivity;
import io.melletec.android.activity.assets.BlackCardPutActivity;
import io.melletec.android.activity.start.Login3Activity;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.model.EventMessage;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.PermissionHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.AppGatewayAssets;
import standin.AppGatewayHome;

/**
 * The personal centre, opened as the home map opens it (no extras), and the personal
 * information it opens under 设置: the user's name, points and 趣豆, and for a VIP the end date,
 * which the black card entries carry on; the profile; a portrait chosen from the album and cropped
 * is uploaded through the image upload and becomes the profile's; the update check finds the
 * installed version the latest; logging out revokes the token and leads to the SMS login.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private static PersonalCenterActivity centre() {
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    @Test
    public void aVipSeesTheEndDateThatTheBlackCardEntriesCarry() throws Exception {
        String phone = "13800001703";
        Session.logIn(phone);
        AppGatewayAssets.givePoints(phone, 1600, "任务奖励");
        postForm("/besttv-service/1.0.0/exchange/bestv_1m/" + phone, "rewardType", "deductible", "activationType", "direct");
        String end = LocalDate.now().plusMonths(1).toString();
        PersonalCenterActivity centre = centre();
        Session.waitFor(() -> text(centre, R.id.tv_member_time).equals(end + " 到期") && text(centre, R.id.tv_point).equals("100"));
        assertEquals("用户1703", text(centre, R.id.tv_user_name));
        assertEquals("0", text(centre, R.id.tv_coin));
        assertEquals(View.GONE, centre.findViewById(R.id.ll_put).getVisibility());

        tap(centre.findViewById(R.id.rightCLick));
        Intent card = shadowOf(centre).getNextStartedActivity();
        assertEquals(BlackCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(end, card.getStringExtra("endDate"));
        tap(centre.findViewById(R.id.tv_put_member));
        Intent renew = shadowOf(centre).getNextStartedActivity();
        BlackCardPutActivity put = Robolectric.buildActivity(BlackCardPutActivity.class, renew).setup().get();
        assertEquals(end, text(put, R.id.card_time));
    }

    @Test
    public void theInformationTakesANewPortraitChecksForUpdatesAndLogsOut() throws Exception {
        String phone = "13800001704";
        Session.logIn(phone);
        PersonalCenterActivity centre = centre();
        tap(centre.findViewById(R.id.seting));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        Session.waitFor(() -> text(info, R.id.tv_nickname).equals("用户1704"));
        assertEquals(phone, text(info, R.id.tv_phone));

        // The album gives a picture; the cropper writes its square into the file behind the Uri
        // the screen hands it (the app's cache folders, app_file_paths.xml).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.CAMERA_STORAGE_PERMISSIONS);
        tap(info.findViewById(R.id.ll_head));
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File folder = output.getPathSegments().get(0).equals("cache") ? app.getCacheDir() : app.getExternalCacheDir();
        Files.write(new File(folder, output.getLastPathSegment()).toPath(), picture);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Session.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String image = AppGatewayAssets.account(phone).get("image").getAsString();
        assertTrue(image, image.contains("/member_head_image/"));
        try (InputStream in = new URL(image).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        AppGatewayHome.publishRelease(10600, 10600);
        tap(info.findViewById(R.id.update));
        Session.waitFor(() -> "已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        String token = AppPrefs.getInstance().getLoginToken();
        tap(info.findViewById(R.id.login_out));
        Session.waitFor(info::isFinishing);
        assertEquals(Login3Activity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppPrefs.getInstance().getLoginPhone());
        HttpURLConnection profile = (HttpURLConnection) new URL("https://gateway.service.example/profile-service/1.0.0/profile/getPersonalInfo/" + phone).openConnection();
        profile.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, profile.getResponseCode());
    }

    @Test
    public void aProfileWithoutItsBasicPartLeavesTheEditRowsWorking() throws Exception {
        Session.logIn("13800001705");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Session.waitFor(() -> text(info, R.id.tv_nickname).equals("用户1705"));
        EventBus.getDefault().post(new EventMessage<>(1002, new UserProfileBean.DataBean()));
        tap(info.findViewById(R.id.ll_nickname));
        assertEquals("用户1705", shadowOf(info).getNextStartedActivity().getStringExtra("edit_data"));
    }
}
