/*
 * Shows a credit-card task described by Intent extras and signs the user up for it with a name and
 * phone number. start() writes the points, card name, card image URL, note, application link,
 * event id and task id, and initData fills the views from them. The apply button validates both
 * fields before submitApply posts them to the cardtask endpoint. On success a dialog titled with
 * the entered phone number offers to open the application link through LinkUtils.openCreditCard.
 * Otherwise the server's message is shown. The class is marked @Deprecated.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.ConfirmListener;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.bean.AskCardBean;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.dialog.MessageDialog;

import java.util.HashMap;

@Deprecated
public class RunCardDetailActivity extends BaseActivity {

    private Button btnApply;

    private EditText editName;
    private EditText editPhone;

    private TextView tvPoints;
    private TextView tvTips;
    private TextView tvDiscount;
    private TextView tvCardName;
    private ImageView imgCard;

    @Override
    public void parseIntent(Intent intent) {

    }

    /**
     * The keys written here ("ji_fen", "card_name", "ban_ka" and the rest) are the ones initData
     * and submitApply read back. Renaming a key on only one side drops that value without any
     * error.
     */
    public static void start(Context context, String jiFen, String cardName, String cardUrl, String note, String banKa, String eventId,int taskId) {
        Intent intent = new Intent(context, RunCardDetailActivity.class);
        intent.putExtra("ji_fen", jiFen);
        intent.putExtra("card_name", cardName);
        intent.putExtra("card_url", cardUrl);
        intent.putExtra("note", note);
        intent.putExtra("ban_ka", banKa);
        intent.putExtra("eventid", eventId);
        intent.putExtra("taskid",taskId);
        context.startActivity(intent);
    }

    @Override
    public void initView(View rootView) {
        setupTitleBar("办卡赚钱");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));

        btnApply = (Button) findViewById(R.id.button_apply);
        btnApply.setOnClickListener(this);

        editName = (EditText) findViewById(R.id.edit_name);
        editPhone = (EditText) findViewById(R.id.edit_phone);

        tvPoints = (TextView) findViewById(R.id.txt_jiangli_jifen);
        tvTips = (TextView) findViewById(R.id.txt_tips);
        tvCardName = (TextView) findViewById(R.id.txt_card_name);
        tvDiscount = (TextView) findViewById(R.id.txt_you_hui);
        imgCard = (ImageView) findViewById(R.id.img_card);
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        // Validation follows the same order as the register screen: empty name, empty phone, then
        // an invalid phone. The first failure is logged and stops the request.
        if (v.getId() == R.id.button_apply) {
            String msg = "";
            if (editName.getText().toString().length() == 0) {
                msg = "姓名不能为空";
            } else if (editPhone.getText().toString().length() == 0) {
                msg = "手机号不能为空";
            } else if (!CommonUtils.isPhoneNumber(editPhone.getText().toString())) {
                msg = "手机号不正确";
            }
            if (msg.length() > 0) {
                logInfo(msg);
                return;
            }
            submitApply();
        }
    }

    @Override
    public void initData(Context context) {
        // Extras are applied one at a time and only when non-null. A missing card name leaves both
        // the name view and the tips view unset.
        if (getIntent() == null) {
            return;
        }

        String jiFen = getIntent().getStringExtra("ji_fen");
        if (jiFen != null) {
            // There is no leading plus here, so "50" is shown as "50积分".
            tvPoints.setText(jiFen + "积分");
        }
        String cardName = getIntent().getStringExtra("card_name");
        if (cardName != null) {
            tvCardName.setText(cardName);
            // The card name is built into the eligibility tip, so the tip is written only when the
            // name extra is present.
            tvTips.setText("未满18周岁或成功申办过"+cardName+"，将无法获得奖励");
        }
        String note = getIntent().getStringExtra("note");
        if(note!=null){
            tvDiscount.setText(note);
        }
        String cardUrl = getIntent().getStringExtra("card_url");
        if(cardUrl!=null){
            Glide.with(this).load(cardUrl).into(imgCard);
        }
    }

    /**
     * No loading overlay is shown for this request, so onLoaded and onFailed have nothing to hide.
     */
    private void submitApply() {
        HttpLoadData<AskCardBean> data = new HttpLoadData<>(AskCardBean.class, httpTag);
        // The task id falls back to 0 when the "taskid" extra is absent.
        String url = "/task-service/1.0.0/cardtask/addusertask/" + getSessionId()+"/"+getIntent().getIntExtra("taskid",0);
        HashMap<String, String> params = new HashMap<>();
        params.put("name",editName.getText().toString());
        params.put("phone", editPhone.getText().toString());
        data.post(params, url, new DataLoadListener<AskCardBean>() {
            @Override
            public void onResult(AskCardBean object, String originalResult) {
                if (object == null) {
                    return;
                }
                if (object.isadd()) {
                    new MessageDialog(RunCardDetailActivity.this).hideCancel().setOkText("前往银行官网申请")
                            .setMessage("请确认使用该手机申请信用卡申请\n 资料越真实全面，通过率越高").setTitleText(editPhone.getText().toString()).setCallback(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The link and event id are read from the Intent only when the user
                            // confirms. An empty or missing link skips openCreditCard.
                            String url = getIntent().getStringExtra("ban_ka");
                            String eventId = getIntent().getStringExtra("eventid");
                            if (!TextUtils.isEmpty(url)) {
                                LinkUtils.openCreditCard(RunCardDetailActivity.this,url,eventId);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showDialog();
                } else {
                    // The server's message is shown as it arrives. Both callbacks are empty, so
                    // the dialog only informs.
                    String tips = object.getMessage();
                    new MessageDialog(RunCardDetailActivity.this).hideCancel().setOkText("知道了")
                            .setMessage(tips).setCallback(new ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showDialog();
                }
            }

            @Override
            public void onLoaded(int code, String message) {

            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_run_card_detail;
    }
}
