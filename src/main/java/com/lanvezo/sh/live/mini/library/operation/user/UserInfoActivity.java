/*
 * Shows the signed-in user's profile and lets them edit the nickname, gender and birthday, change
 * the avatar, and save. onCreate binds views and listeners and leaves at once with result code
 * -100 if no token is stored; otherwise it registers this activity with UserInfoLoader. The
 * loader's callbacks fill the form from the fetched profile, or from the JSON session kept in
 * UserInfoStore when that fails. onFinished then reveals the form and builds the date and gender
 * pickers, or clears the store and leaves if a token-expired error arrived first. Saving asks for
 * confirmation, posts the fields to user/editInfo, writes them to UserInfoStore, sends a
 * userInfoUpdate broadcast and finishes with -100.
 */
package com.lanvezo.sh.live.mini.library.operation.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.third.pickerview.OptionsPickerView;
import com.lanvezo.sh.live.mini.library.base.third.pickerview.TimePickerView;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.EmptyView;
import com.lanvezo.sh.live.mini.library.base.view.dialog.ReminderDialogs;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.UserInfoLoader;
import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息编辑主页
 */
public class UserInfoActivity extends BaseActivity implements UserInfoLoader.UserInfoCallback {
    /**
     * Request code used when another activity starts this one for a result.
     */
    public static int requestCode = 2;

    /**
     * 启动方法
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private TextView nameView;
    private ImageView avatarView;
    private TextView nameIdView;
    private EditText nicknameEdit;
    private TextView sexView;
    private TextView birthdayView;
    private TextView phoneView;
    private View phoneParent;
    private Button confirmButton;
    private TextView appVerView;
    private View parentView;
    private Button leftButton;
    private TextView titleView;
    private ImageButton rightButton;
    private ImageView sexArrowView;
    private LinearLayout sexParent;
    private ImageView birthdayArrowView;
    private LinearLayout birthdayParent;
    private TextView tipView;
    private EmptyView emptyView;
    private ImageButton leftImageButton;

    private TimePickerView timePicker;
    private List<String> genderOptions;
    private OptionsPickerView genderPicker;

    private LoadingPlayView loadingView;


    /**
     * Fills the form from a profile model. The work is posted with runOnUiThread, so callers on
     * any thread can use it. A null model or null data leaves the form untouched.
     */
    private void showUserInfo(final UserMsgModel userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfo == null) {
                    return;
                }
                if (userInfo.data == null) {
                    return;
                }

                UserMsgModel.DataBean user = userInfo.data;

                nameView.setText("");
                nicknameEdit.setText(user.nickname);

                ImageLoader.loadAvatar(UserInfoActivity.this, user.avatar, avatarView);

                String sexText = user.gender_desc;

                // A blank value clears the field instead of leaving earlier text on screen.
                if (CommonUtil.isBlank(sexText)) {
                    sexView.setText("");
                } else {
                    sexView.setText(sexText);
                }

                String birthdayText = user.birthday;

                if (CommonUtil.isBlank(birthdayText)) {
                    birthdayView.setText("");
                } else {
                    birthdayView.setText(birthdayText);
                }

                String phoneText = user.cellphone;
                // Without a phone number, tapping the phone row only shows a toast; when a number
                // is present, no listener is set here.
                if (CommonUtil.isBlank(phoneText)) {
                    phoneView.setText("");
                    phoneParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleToastUtil.showToast(UserInfoActivity.this, "");
                        }
                    });
                } else {
                    phoneView.setText(phoneText);
                }
            }
        });
    }

    /**
     * Only looks up and stores every view this activity uses. It must run before
     * hideBackNavigation and the rest of onCreate, which all read these fields.
     */
    private void showBackNavigation() {
        nameView = (TextView) findViewById(R.id.name);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameIdView = (TextView) findViewById(R.id.nameId);
        nicknameEdit = (EditText) findViewById(R.id.nickname);
        sexView = (TextView) findViewById(R.id.sex);
        birthdayView = (TextView) findViewById(R.id.birthday);
        phoneView = (TextView) findViewById(R.id.phone);
        phoneParent = findViewById(R.id.phone_parent);
        confirmButton = (Button) findViewById(R.id.confirm);
        appVerView = (TextView) findViewById(R.id.app_ver);
        parentView = findViewById(R.id.parent);
        leftButton = (Button) findViewById(R.id.left);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageButton) findViewById(R.id.right);
        sexArrowView = (ImageView) findViewById(R.id.sex_arrow);
        sexParent = (LinearLayout) findViewById(R.id.sex_parent);
        birthdayArrowView = (ImageView) findViewById(R.id.birthday_arrow);
        birthdayParent = (LinearLayout) findViewById(R.id.birthday_parent);
        tipView = (TextView) findViewById(R.id.textView);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        leftImageButton = (ImageButton) findViewById(R.id.leftImage);
        loadingView = (LoadingPlayView) findViewById(R.id.load_play_view);
    }

    /**
     * Wires the avatar, gender, birthday and confirm taps. The gender and birthday handlers use
     * pickers that initPickers creates only in onFinished, and until then onCreate keeps the
     * form's parent view invisible.
     */
    private void hideBackNavigation() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAvatarSelectActivity.start(UserInfoActivity.this);
            }
        });

        sexParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderPicker.show();
            }
        });

        birthdayParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.show();
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSave();
            }
        });
    }


    /**
     * Result code -100 tells the caller the profile changed or the session was cleared. This
     * activity reads the same code back from the avatar page.
     */
    private void finishWithResult() {
        setResult(-100);
        finish();
    }


    /**
     * Registering the callback is the only step here. Only onFinished hides this spinner and
     * reveals the form, so the loader must call it after its result callback.
     */
    private void loadUserInfo() {
        loadingView.show("");
        UserInfoLoader.setCallback(this);
    }

    /**
     * Set by onUserInfoError and read in onFinished, so the error callback must come before
     * onFinished for the forced exit to happen.
     */
    private boolean tokenExpired = false;

    @Override
    public void onFinished(boolean isSuccess) {

        loadingView.hide();
        // A token-expired error wipes the stored user data and leaves without showing the form.
        if (tokenExpired) {
            UserInfoStore.clearAll();
            finishWithResult();
            return;
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                parentView.setVisibility(View.VISIBLE);
                // The pickers are built here, once the profile has had its chance to fill sexView,
                // because initPickers reads sexView and the stored birthday to choose the initial
                // selections.
                initPickers();
            }
        });

    }

    @Override
    public void onUserInfo(UserMsgModel userInfo) {
        // The model is used without a null check, so the loader must pass a non-null one here. A
        // missing data block falls back to the saved session.
        if (userInfo.data != null) {
            UserInfoStore.saveUserInfo(userInfo);
            showUserInfo(userInfo);
        } else {
            showLocalUserInfo();
        }

    }

    @Override
    public void onUserInfoError(UserMsgModel userInfo) {

        // Error code 20036 marks the session as expired for onFinished to act on. Any other error,
        // including a null model, falls back to the saved session.
        if (userInfo != null && userInfo.code == 20036) {
            SimpleToastUtil.showToast(this, userInfo.error);
            tokenExpired = true;
        } else {
            showLocalUserInfo();
        }
    }

    private void initPickers() {
        //选择日期
        //时间选择器
        Calendar startCalendar = Calendar.getInstance();
        // Birthdays range from 1 January 1900 (Calendar months are zero-based) up to the current
        // moment.
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A selected date is written as yyyy-MM-dd. The stored birthday is parsed with the
                // same pattern below, and this text is what saveUserInfo sends.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = format.format(date);
                birthdayView.setText(time);
            }
        })
                .setRangeDate(startCalendar, endCalendar)                      //起止时间段
                .setType(new boolean[]{true, true, true, false, false, false})  //显示类型
                .build();
        // Start the picker on the stored birthday, so a stored 1990-05-20 opens on that day. A
        // blank or unparsable value opens on today.
        if (!CommonUtil.isBlank(UserInfoStore.getBirthday())) {
            String birthday = UserInfoStore.getBirthday();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                Date intime = null;
                intime = format.parse(birthday);
                cal.setTime(intime);
                timePicker.setDate(cal);
            } catch (ParseException e) {
                e.printStackTrace();
                timePicker.setDate(Calendar.getInstance());
            }
        } else {
            timePicker.setDate(Calendar.getInstance());
        }


        //性别选择
        genderOptions = new ArrayList<>();
        genderOptions.add("");
        genderOptions.add("");

        genderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes genderOptions. The chosen label becomes sexView's text, which
                // saveUserInfo later maps to a gender code.
                String gender = genderOptions.get(options1);
                sexView.setText(gender);
            }
        }).build();

        genderPicker.setPicker(genderOptions);
        if ("".equals(sexView.getText().toString())) {
            genderPicker.setSelectOptions(1);
        }
    }

    private void showLocalUserInfo() {
        // Fallback when the fetch gives no usable data: parse the session JSON saved earlier. Any
        // parse exception ends in showUserInfo(null), which leaves the form as it is.
        String localInfo = UserInfoStore.getSavedSession();
        try {
            UserMsgModel user = ApiManager.gson.fromJson(localInfo, UserMsgModel.class);
            showUserInfo(user);
        } catch (Exception e) {
            showUserInfo(null);
        }
    }

    private void confirmSave() {
        // Only the dialog's confirm action saves; cancel and settings do nothing.
        ReminderDialogs.showDialog(this, "",
            "",
            "",
            "",
            new ReminderDialogs.Callback() {
                @Override
                public void onConfirm() {
                    saveUserInfo();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSettings() {
                }
            }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_userinfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar page finishes with -100 after storing the new URL. This reloads the avatar
        // from UserInfoStore and passes the same result on to this activity's caller.
        if (requestCode == UserAvatarSelectActivity.requestCode && resultCode == -100) {
            setResult(-100);
            ImageLoader.loadAvatar(this, UserInfoStore.getAvatarUrl(), avatarView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackNavigation();
        hideBackNavigation();


        // With no stored token the profile cannot be loaded, so the stored data is cleared and the
        // page exits before any request is made.
        if (CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
            SimpleToastUtil.showToast(this, "您的用户token失效或者未登录");
            UserInfoStore.clearAll();
            finishWithResult();
            return;
        }


        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleView.setText("");

        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(R.drawable.bestv_back);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });

        appVerView.setText("");


        loadUserInfo();

        // Keep the form hidden until onFinished shows it and builds the pickers.
        parentView.setVisibility(View.INVISIBLE);
    }

    private void saveUserInfo() {
        final String nickname = nicknameEdit.getText().toString();
        // A blank nickname stops the save with a toast and sends no request.
        if (CommonUtil.isBlank(nickname)) {
            SimpleToastUtil.showToast(this, "昵称不能为空");
            return;
        }

        loadingView.show("");

        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        // The birthday is sent as displayed, which is yyyy-MM-dd when it was set through the
        // picker.
        params.put("birthday", birthdayView.getText().toString());

        // map the selected gender text to the gender code sent to the server
        String sexText = sexView.getText().toString();
        int genderIndex = -1;
        int hashCode = sexText.hashCode();
        if (hashCode != 22899) {
            if (hashCode != 30007) {
                if (hashCode == 657289 && sexText.equals("")) {
                    genderIndex = 0;
                }
            } else if (sexText.equals("")) {
                genderIndex = 1;
            }
        } else if (sexText.equals("")) {
            genderIndex = 2;
        }

        String gender;
        // Index 1 sends "1" and index 2 sends "2". Any other index sends "0", including the -1
        // that stays when no label matched.
        switch (genderIndex) {
            case 1:
                gender = "1";
                break;
            case 2:
                gender = "2";
                break;
            default:
                gender = "0";
                break;
        }
        params.put("gender", gender);
        ApiManager.handleParams(params);

        BesTVHttpClient.post("user/editInfo", null, params, null, 2, new ResultCallback() {
            @Override
            public void onHandleResult(int resultCode, String result) {

                loadingView.hide();
                if (resultCode == 200) {
                    CommonModel model = JsonUtil.fromJson(result, CommonModel.class);
                    // Success needs an HTTP 200 with code 0. The local store is then updated from
                    // the values just sent, and the broadcast reaches any receiver registered for
                    // userInfoUpdate.
                    if (model != null && model.code == 0) {
                        UserInfoStore.saveUserName(nickname);
                        UserInfoStore.saveBirthday(UserInfoActivity.this.birthdayView.getText().toString());
                        UserInfoStore.saveGender(UserInfoActivity.this.sexView.getText().toString());
                        SimpleToastUtil.showToast(UserInfoActivity.this, "");
                        UserInfoActivity.this.sendBroadcast(new Intent("userInfoUpdate"));
                        finishWithResult();
                        return;
                    } else {
                        // A nonzero code shows the server's error text when the body parsed.
                        SimpleToastUtil.showToast(UserInfoActivity.this, model == null ? "" : "" + model.error);
                        return;
                    }
                }
                SimpleToastUtil.showToast(UserInfoActivity.this, "");
            }

            @Override
            public void onHandleFailed() {
                loadingView.hide();
                SimpleToastUtil.showToast(UserInfoActivity.this, "");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hide the spinner in case the load or a save is still pending when the page closes.
        if (loadingView != null) {
            loadingView.hide();
        }
    }
}
