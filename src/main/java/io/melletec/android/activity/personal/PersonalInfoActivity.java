/*
 * Shows and edits the signed-in user's profile: it loads the profile from the profile service,
 * keyed by the login phone, then fills text rows and a circular avatar, and opens an edit screen
 * for each field. Profile data arrives either from loadProfile's response or from an event message
 * with code 1002. Both paths store the basic record in userProfile and call showProfile, and the
 * edit rows read their starting values from userProfile. An avatar change runs a permission
 * request, then the camera or gallery, then a crop, then uploadHeadImage, then updateHeadImage,
 * which sends the new url to the profile service. The screen also starts logout, a password change
 * and a version check.
 */
package io.melletec.android.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.melletec.android.R;
import io.melletec.android.callback.StringCallback;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.start.Login3Activity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.ImageBean;
import io.melletec.android.bean.UserProfileBean;
import io.melletec.android.data.VersionUpdate;
import io.melletec.android.data.LoginManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.GlideCircleTransform;
import io.melletec.android.utils.PackageUtil;
import io.melletec.android.utils.ImageHelper;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.CircleImageView;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.dialog.PhotoChooseDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity {
    private CircleImageView headImage;
    private TextView autographText, nicknameText, phoneText, sexText, schoolText, majorText, versionText;
    private ImageHelper imageHelper = null;
    /**
     * Starts as an empty profile so the edit rows have an object to read before any data arrives.
     * It is replaced only when a response or event carries a non-null basic record.
     */
    private UserProfileBean.UserProfile userProfile = new UserProfileBean.UserProfile();
    /**
     * Created on the first logout tap and reused after that. A repeated tap cancels its pending
     * requests before logging out again, and onDestroy cancels them too.
     */
    private LoginManager logoutRequest = null;
    /**
     * Created in initView and reset in onDestroy; the version check uses it once storage
     * permission is granted.
     */
    private VersionUpdate versionUpdate;

    @Override
    public void parseIntent(Intent intent) {
        useMainLayoutBackground = false;
        eventBusEnabled=true;
    }

    @Override
    public void initView(View view) {
        versionUpdate = new VersionUpdate(this);
        setupTitleBar("个人信息");
        setTitleBarBackground(R.color.transparent);
        setLeftIcon(R.drawable.white_back);
        setTitleTextColor(R.color.white);
        mainLayout.setBackgroundResource(R.drawable.bg_personal_info);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        autographText = (TextView) findViewById(R.id.tv_autograph);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        sexText = (TextView) findViewById(R.id.tv_sex);
        schoolText = (TextView) findViewById(R.id.tv_school);
        majorText = (TextView) findViewById(R.id.tv_major);
        versionText = (TextView) findViewById(R.id.text_version);
        imageHelper = new ImageHelper(this);
        // Shows the bundled default avatar, cropped to a circle, until showProfile or a successful
        // upload replaces it.
        Glide.with(this).load(R.drawable.tou_xiang).transform(new GlideCircleTransform(this)).into(headImage);
        versionText.setText(PackageUtil.getVersionName(this, getPackageName()));
    }

    @Override
    protected void setupViews() {
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_autograph).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_school).setOnClickListener(this);
        findViewById(R.id.ll_major).setOnClickListener(this);
        findViewById(R.id.ll_update_pass).setOnClickListener(this);
        findViewById(R.id.login_out).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        loadProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through, leaving the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3000:
                case 3001:
                    // The image uri comes from the result intent when one is present. A result
                    // with no intent or no data falls back to the uri ImageHelper stored as
                    // pendingUri.
                    Uri albumUri = null;
                    if (data != null) {
                        albumUri = data.getData();
                    }
                    if (albumUri == null) {
                        albumUri = imageHelper.pendingUri;
                    }
                    if (albumUri != null) {
                        // Code 3001 crops the uri found above. Code 3000 crops ImageHelper's
                        // cameraUri instead, so for 3000 albumUri only decides whether a crop
                        // starts. Both crops are requested at 200 by 200.
                        if (requestCode == 3001) {
                            imageHelper.cropImage(albumUri, 200, 200);
                        } else {
                            imageHelper.cropImage(imageHelper.cameraUri, 200, 200);
                        }
                    }
                    break;
                case 3002:
                    // Code 3002 uploads the file at ImageHelper.cameraPath; when that path is null
                    // nothing is uploaded.
                    if (imageHelper.cameraPath != null) {
                        uploadHeadImage(new File(imageHelper.cameraPath));
                    }
                    break;
            }

        }
    }


    @Override
    public void handleEventMessage(EventMessage message) {
        super.handleEventMessage(message);
        if (message.getCode() == 1002) {
            UserProfileBean.DataBean data = (UserProfileBean.DataBean) message.getData();
            if (data.getBasic() != null) {
                userProfile = data.getBasic();
            }
            showProfile(data);
        }
    }

    @Override
    protected void isKeyboardVisible(View view) {
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.ll_head:
                // Each action dismisses the dialog before it starts, so the dialog is gone when
                // the permission prompt or picker appears.
                final PhotoChooseDialog photoDialog = new PhotoChooseDialog(this);
                photoDialog.setTakePhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photoDialog.dismiss();
                        openCamera();
                    }
                }).setChooseAlbumListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photoDialog.dismiss();
                        pickFromGallery();
                    }
                }).show();
                break;
            case R.id.ll_autograph:
                openEditActivity("设置签名", userProfile.getSignAture());
                break;
            case R.id.ll_nickname:
                openEditActivity("设置昵称", userProfile.getNickName());
                break;
            case R.id.ll_sex:
                // Sex is passed as the raw stored value, while showProfile displays it translated
                // to 男 or 女.
                openEditActivity("设置性别", userProfile.getSex());
                break;
            case R.id.ll_school:
                openEditActivity("设置学校", userProfile.getSchoolName());
                break;
            case R.id.ll_major:
                openEditActivity("设置专业", userProfile.getMajor());
                break;
            case R.id.ll_update_pass:
                startActivity(new Intent(this, NewPasswordActivity.class));
                break;
            case R.id.login_out:
                if (logoutRequest == null) {
                    logoutRequest = new LoginManager();
                } else {
                    logoutRequest.cancelRequests();
                }
                // The loading indicator is hidden only on failure. On success the login screen is
                // started and this activity finishes.
                LoadingManager.showLoading(this);
                logoutRequest.logout(new LoadingListener() {
                    @Override
                    public void onLoadingSuccess(String msg) {
                        startActivity(new Intent(PersonalInfoActivity.this, Login3Activity.class));
                        finish();
                    }

                    @Override
                    public void onLoadingFailed(String error) {
                        LoadingManager.hideLoading();
                        logInfo(error);
                    }
                });
                break;
            case R.id.update:
                checkVersionUpdate();
                break;
        }
    }

    /**
     * These three methods each request permissions under their own code: 1000, 2000 or 3030.
     * onPermissionGranted then runs the matching action for that code.
     */
    private void pickFromGallery() {
        // Gallery and camera ask for the same camera and storage permissions; only the request
        // code tells them apart.
        String[] permissions = PermissionHelper.CAMERA_STORAGE_PERMISSIONS;
        PermissionHelper permissionHelper = PermissionHelper.attach(this, this);
        permissionHelper.requestPermissions2(permissions, 1000);
    }

    private void openCamera() {
        String[] permissions = PermissionHelper.CAMERA_STORAGE_PERMISSIONS;
        PermissionHelper.attach(this, this).requestPermissions2(permissions, 2000);
    }

    private void checkVersionUpdate() {
        // The version check needs storage permissions only.
        String[] permissions = PermissionHelper.STORAGE_PERMISSIONS;
        PermissionHelper.attach(this, this).requestPermissions2(permissions, 3030);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 1000) {
            imageHelper.openGallery();
        } else if (requestCode == 2000) {
            imageHelper.takePhoto();
        } else if (requestCode == 3030) {
            // The loading indicator shown here is hidden by onError; onSuccess only logs the
            // message.
            LoadingManager.showLoading(this);
            versionUpdate.checkUpdate(new StringCallback() {
                @Override
                public void onSuccess(String msg) {
                    logInfo(msg);
                }

                @Override
                public void onError(String error) {
                    LoadingManager.hideLoading();
                    logInfo(error);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * The title string is sent as the edit_type extra and the current value as edit_data. A null
     * value is passed through as a null extra.
     */
    private void openEditActivity(String title, String value) {
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("edit_type", title);
        intent.putExtra("edit_data", value);
        startActivity(intent);
    }

    /**
     * Writes each field of the basic record into its row; a null basic leaves every row as it was.
     */
    private void showProfile(UserProfileBean.DataBean dataBean) {
        final UserProfileBean.UserProfile basic = dataBean.getBasic();
        if (basic != null) {
            // An empty image url keeps the current avatar. Otherwise the url with -style_200x200
            // appended is loaded, falling back to the default avatar on error. getImage() must not
            // return null here, or length() throws.
            if (basic.getImage().length() > 0) {
                Glide.with(this).load(basic.getImage() + "-style_200x200").dontAnimate()
                        .placeholder(R.drawable.tou_xiang).error(R.drawable.tou_xiang).
                        transform(new GlideCircleTransform(this)).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showDrawable((GlideDrawable) resource, glideAnimation);
                    }

                    public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        headImage.setImageDrawable(resource);
                    }
                });
            }
            autographText.setText(basic.getSignAture());
            nicknameText.setText(basic.getNickName());
            // When the profile has no phone number, the phone saved at login is shown instead.
            if (TextUtils.isEmpty(basic.getPhoneNo())) {
                phoneText.setText(AppPrefs.getInstance().getLoginPhone());
            } else {
                phoneText.setText(basic.getPhoneNo());
            }
            // Only the value "1" shows 男. Any other value, including an empty string, shows 女, and
            // a null sex throws here.
            if (basic.getSex().equals("1")) {
                sexText.setText("男");
            } else {
                sexText.setText("女");
            }
            schoolText.setText(basic.getSchoolName());
            majorText.setText(basic.getMajor());
        }
    }

    @Override
    protected String getPageName() {
        return "个人信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    private void loadProfile() {
        // Without a stored login phone there is nothing to put in the path, so no request is made
        // and the rows keep their layout defaults.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getLoginPhone())) {
            return;
        }
        HttpLoadData<UserProfileBean> httpLoadData = new HttpLoadData<>(UserProfileBean.class, httpTag);
        // The login phone is the final path segment that selects whose profile is returned.
        String url = "/profile-service/1.0.0/profile/getPersonalInfo/" +
                AppPrefs.getInstance().getLoginPhone();
        Map<String, String> params = new HashMap<>();
        params.put("basic", "1");
        params.put("bonus", "0");
        httpLoadData.get(params, url, new DataLoadListener<UserProfileBean>() {
            @Override
            public void onResult(UserProfileBean netData, String msg) {
                // A null response or null data is ignored, and failures are only logged, so the
                // rows keep their previous contents.
                if (netData != null) {
                    if (netData.getData() != null) {
                        if (netData.getData().getBasic() != null) {
                            userProfile = netData.getData().getBasic();
                        }
                        showProfile(netData.getData());
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String errMsg) {
                logInfo(errMsg);
            }

            @Override
            public void onLoaded(int statusCode, String msg) {

            }
        });
    }

    private void uploadHeadImage(File imageFile) {
        // The indicator shown here is hidden by onLoaded or onFailed, and again by
        // updateHeadImage's callbacks when that call runs.
        LoadingManager.showLoading(this);
        HttpLoadData<ImageBean> httpLoadData = new HttpLoadData<>(ImageBean.class, httpTag);
        String url = "/image-upload-service/1.0.0/file/upload";
        httpLoadData.uploadImage(imageFile, "member_head_image", url, new DataLoadListener<ImageBean>() {
            @Override
            public void onResult(ImageBean netData, String msg) {
                if (netData != null && netData.isResult()) {
                    // A successful upload shows the new url with the size suffix, and the same
                    // suffixed url is saved as the portrait preference. The profile service
                    // receives the bare url through updateHeadImage.
                    String newImage = netData.getUrl() + "-style_200x200";
                    Glide.with(PersonalInfoActivity.this).load(newImage)
                            .transform(new GlideCircleTransform(PersonalInfoActivity.this)).into(headImage);
                    AppPrefs.getInstance().setUserPortrait(newImage);
                    updateHeadImage(netData.getUrl());
                }
            }

            @Override
            public void onLoaded(int i, String s) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingManager.hideLoading();
                logInfo(s);
            }
        });

    }

    private void updateHeadImage(String newImage) {
        // Without a session id the new image stays only on screen and in preferences; the profile
        // service is not told.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }
        // Success here rests only on msg being non-null, not on anything read from netData.
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(null, httpTag);
        String url = "/profile-service/1.0.0/updateProfileUser";
        Map<String, String> params = new HashMap<>();
        params.put("loginId", getSessionId());
        params.put("image", newImage);

        httpLoadData.post(params, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean netData, String msg) {
                LoadingManager.hideLoading();
                if (msg != null) {
                    logInfo("修改成功");
                    // On success a task event with arguments 7 and 0 is recorded, and the shared
                    // profile is reloaded for the session id.
                    TaskEventManager.getInstance().addEvent(7, 0);
                    UserAssetManager.loadUserProfile(getSessionId());
                }
            }

            @Override
            public void onLoaded(int i, String s) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingManager.hideLoading();
                logInfo(s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the version checker and cancels any pending logout so their callbacks do not
        // reach this finished activity.
        versionUpdate.reset();
        if (logoutRequest != null) {
            logoutRequest.cancelRequests();
        }
    }
}
