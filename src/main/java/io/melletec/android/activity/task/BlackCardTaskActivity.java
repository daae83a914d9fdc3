/*
 * Lets the user submit proof for a task: a typed name plus a screenshot picked after a permission
 * request. The task arrives as JSON through start and parseIntent and fills the header. Confirming
 * checks the name, then the screenshot, and uploads the image. If the upload succeeds,
 * submitRecord posts the image URL, name and session id as a JSON body, finishing the activity
 * when the server accepts it. The loading indicator shown before the upload stays up through
 * submitRecord and is hidden by its callbacks.
 */
package io.melletec.android.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.bean.BaseMessageBean;
import io.melletec.android.bean.BlackCardTaskBean;
import io.melletec.android.bean.ImageBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.model.BlackCardTaskModel;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.ImageUtils;
import io.melletec.android.utils.PermissionHelper;
import io.melletec.android.utils.PhotoHelper;
import io.melletec.android.widgets.LoadingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlackCardTaskActivity extends BaseActivity {

    private TextView titleView, describeView, phoneView;
    private EditText nameInput;
    private ImageView taskImage, screenshotView;

    /**
     * Intent extra key shared by start and parseIntent.
     */
    public static String EXTRA_DATA_KEY = "data_key";
    private BlackCardTaskBean.DataBean task;

    private PhotoHelper photoHelper = null;

    /**
     * Set from the picked image in onActivityResult; confirm refuses to upload while it is null.
     */
    private File screenshotFile = null;
    /**
     * Trimmed name captured on confirm and read later by submitRecord.
     */
    private String userName = "";

    /**
     * Gson turns the bean into JSON under EXTRA_DATA_KEY; parseIntent turns it back.
     */
    public static void start(Context context, BlackCardTaskBean.DataBean task) {

        String json = new Gson().toJson(task, BlackCardTaskBean.DataBean.class);
        Intent intent = new Intent(context, BlackCardTaskActivity.class);
        intent.putExtra(EXTRA_DATA_KEY, json);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_card_task;
    }

    @Override
    public void parseIntent(Intent intent) {
        String dataStr = intent.getStringExtra(EXTRA_DATA_KEY);
        // A missing or empty extra leaves task null, so the header stays as laid out and the start
        // button gets no listener.
        if (!TextUtils.isEmpty(dataStr)) {
            this.task = new Gson().fromJson(dataStr, BlackCardTaskBean.DataBean.class);
        }
    }

    @Override
    public void initView(View mainView) {

        setNavigationBarColor(getColorById(R.color.white));

        setupTitleBar("做任务");
        setTitleBarBackground(R.color.transparent);

        taskImage = (ImageView) findViewById(R.id.img_task);
        titleView = (TextView) findViewById(R.id.tv_task_title);
        describeView = (TextView) findViewById(R.id.tv_task_describe);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        nameInput = (EditText) findViewById(R.id.et_name);
        screenshotView = (ImageView) findViewById(R.id.img_task_screenshot);
        screenshotView.setOnClickListener(this);

        photoHelper = new PhotoHelper(this);

        if (task != null) {
            Glide.with(this).load(task.getIconPath()).into(taskImage);

            titleView.setText(task.getName());
            describeView.setText(task.getDescription());
            // Opens the task's submit page in the app's web view with the "做任务" title.
            findViewById(R.id.tv_task_statu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.start(BlackCardTaskActivity.this, task.getSubmitPath(), "做任务");
                }
            });
        }

        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {

        // Shows the session id in the phone field; submitRecord sends the same value as the phone.
        phoneView.setText(getSessionId());
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);

        // Dispatches on the view passed in; the screenshot view and the confirm button both use
        // this activity as their click listener.
        switch (v.getId()) {

            case R.id.img_task_screenshot:
                pickScreenshot();
                break;
            case R.id.tv_confirm:

                userName = nameInput.getText().toString().trim();
                // The name is checked first, so an empty name stops here even with a screenshot
                // ready.
                if (TextUtils.isEmpty(userName)) {
                    logInfo("姓名不能为空！");
                    return;
                }

                if (screenshotFile != null) {
                    uploadScreenshot(screenshotFile);
                } else {
                    logInfo("请上传表单提交成功截图！");
                }
                break;
        }
    }

    private void pickScreenshot() {
        // Request code 2000 comes back through onPermissionGranted, which opens the picker.
        PermissionHelper.attach(this, this).requestPermissions2(PermissionHelper.CAMERA_STORAGE_PERMISSIONS, 2000);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {

            case 2000:
                photoHelper.openPicker();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and keep any earlier screenshot.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {

                case PhotoHelper.REQUEST_PICK:

                    // Falls back to the helper's imageUri when the result carries no data or no
                    // URI.
                    uri = data != null ? data.getData() : null;
                    if (uri == null) {
                        uri = photoHelper.imageUri;
                    }

                    if (uri != null) {
                        //原图
                        screenshotFile = ImageUtils.uriToFile(uri, this);

                        //生成压缩图片
                        if (screenshotFile != null && (screenshotFile.length() / 1024) > 500) {
                            // length() / 1024 is whole kilobytes, e.g. 600000 bytes is 585 KB and
                            // gets compressed to the path from getCompressedPath, while 500 KB or
                            // less is left alone.
                            ImageUtils.compressImage(screenshotFile, PhotoHelper.getCompressedPath(screenshotFile.getPath()));
                        }
                        if (screenshotFile == null) {
                            logInfo("文件无法上传");
                        }
                        // The preview loads from the URI even when no file could be made from it.
                        Glide.with(this).load(uri).into(screenshotView);
                    }
                    break;

            }
        }
    }

    private void uploadScreenshot(File file) {

        LoadingManager.showLoading(this);
        HttpLoadData<ImageBean> uploadHttpLoadData = new HttpLoadData<>(ImageBean.class, httpTag);
        String url = "/image-upload-service/1.0.0/file/upload";
        uploadHttpLoadData.uploadImage(file, "task_check_image", url, new DataLoadListener<ImageBean>() {
            @Override
            public void onResult(ImageBean imageBean, String msg) {

                // Only a result flagged true goes on to submitRecord, which keeps the loading
                // indicator up; otherwise it is hidden here.
                if (imageBean != null && imageBean.isResult()) {
                    submitRecord(imageBean.getUrl());
                } else {
                    LoadingManager.hideLoading();
                }
            }

            @Override
            public void onLoaded(int int1, String string) {

                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo(errorMsg);
            }
        });
    }

    /**
     * Posts the task record for the session id and task id; the body is the model serialized by
     * Gson, holding one image URL.
     */
    private void submitRecord(String imgPath) {

        HttpLoadData<BaseMessageBean> httpLoadData = new HttpLoadData<>(BaseMessageBean.class, httpTag);
        // task must be non-null here, since its id goes into the path.
        String url = "/task-service/2.0.0/task/submitTaskRecord/" + getSessionId() + "/" + task.getId();
        Map<String, String> params = new HashMap<>();

        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(imgPath);

        BlackCardTaskModel model = new BlackCardTaskModel();
        model.setImgs(imgs);
        model.setName(userName);
        model.setPhone(getSessionId());

        String paramsStr = new Gson().toJson(model, BlackCardTaskModel.class);
        httpLoadData.post(paramsStr, url, new DataLoadListener<BaseMessageBean>() {
            @Override
            public void onResult(BaseMessageBean baseMessageBean, String msg) {

                LoadingManager.hideLoading();

                if (baseMessageBean != null) {

                    // 10000 is handled as success and closes the screen; other codes show the
                    // server message and keep the form open.
                    if (baseMessageBean.getCode() == 10000) {
                        logInfo("提交成功，等待审核");
                        finish();
                    } else {
                        logInfo(baseMessageBean.getMessage());
                    }
                }
            }

            @Override
            public void onLoaded(int responseCode, String responseMsg) {
                LoadingManager.hideLoading();
                logInfo("提交失败");

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingManager.hideLoading();
                logInfo("提交错误");
            }
        });
    }
}
