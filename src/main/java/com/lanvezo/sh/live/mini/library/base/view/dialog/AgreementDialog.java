/*
 * Shows a non-cancelable agreement dialog whose "同意" button proceeds only once the layout's
 * checkbox is ticked. show builds the dialog around createContentView. That method reads the
 * checkbox into the static agreed flag, keeps the flag updated, and calls setupProtocolText, which
 * turns 《用户协议》 into a tappable link opening CommonWebActivity. On agreement the caller's listener
 * runs, the dialog closes and a preference flag is stored. "不同意" only closes the dialog and sends
 * no callback.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;
import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.base.util.ToastUtil;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

public class AgreementDialog {

    /**
     * Taken from the checkbox state when the content view is created, then kept in step by the
     * checkbox listener.
     */
    private static boolean agreed;

    /**
     * 创建对话框显示的内容
     */
    private static View createContentView(Activity activity) {
        // Inflated with a null parent because AlertDialog.setView attaches the view later.
        View view = LayoutInflater.from(activity).inflate(R.layout.bestv_dialog_view_agreement, null);
        TextView tvMainProtocol = view.findViewById(R.id.tv_main_protocol);

        AppCompatCheckBox checkBox = view.findViewById(R.id.cb_register_agree);
        // Seeds agreed from the layout's initial checked state, so a value left over from an
        // earlier dialog does not carry into this one.
        agreed = checkBox.isChecked();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        // A missing protocol TextView is tolerated, since setupProtocolText returns early on null.
        setupProtocolText(tvMainProtocol, activity);
        return view;
    }

    /**
     * Called on the agree path only; declining gives no notification.
     */
    public interface OnAgreeListener {
        void onAgree();
    }

    /**
     * 入口方法，关于dialog会传一个回调接口，在里面处理是否同意后的逻辑
     */
    @SuppressWarnings("ConstantConditions")
    public static void show(@NonNull final Activity activity, final OnAgreeListener listener) {
        // Both buttons get null listeners here and the real handlers are attached after show().
        // setCancelable(false) means back and outside touches cannot close the dialog, so the user
        // must pick a button.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BesTVLiveReminderDialogStyle)
                .setTitle("用户协议")
                .setView(createContentView(activity))
                .setCancelable(false)
                .setPositiveButton("同意", null)
                .setNegativeButton("不同意", null)
                .create();
        dialog.show();
        // The buttons exist only once the dialog is shown. Replacing the click listener this way
        // bypasses AlertDialog's automatic dismiss, which lets the dialog stay open while the box
        // is unticked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreed) {
                    ToastUtil.showToast(activity, "需要同意《用户协议》才可继续哦！");
                } else {
                    if (listener != null) {
                        listener.onAgree();
                    }
                    // Dismiss comes after onAgree, so the listener runs while the dialog is still
                    // showing.
                    dialog.dismiss();
                    // Written through the application context from BesTVLiveMiniStart, so the
                    // write does not depend on the activity still being alive.
                    PreferenceUtil.putPreference(BesTVLiveMiniStart.getInstance().getAppContext(),
                            "BesTV_Agreement_Dialog_Show", "1");
                }
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 给对话框的textView填上用户点击协议和协议文本，点击协议文本跳转网页
     */
    private static void setupProtocolText(TextView textView, final Activity activity) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The builder ends with 14 characters: this 8-character lead-in at 0..8, then the
        // 6-character 《用户协议》 at 8..14. Spans set at 0..length on each piece move with it when
        // appended.
        SpannableString agreeStr = new SpannableString("我已阅读，并同意");
        agreeStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.bestv_live_text_light_gray)), 0, "我已阅读，并同意".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(agreeStr);
        SpannableString protocolStr = new SpannableString("《用户协议》");
        protocolStr.setSpan(new ProtocolSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, CommonWebActivity.class);
                i.putExtra("EXTRA_AUTO_TITLE", true);
                // The page-type value 3 is passed through unchanged to CommonWebActivity.
                i.putExtra("EXTRA_WEB_PAGE_TYPE", 3);
                activity.startActivity(i);
            }
        }), 0, "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.bestv_live_colorTitleTextSelect));
        protocolStr.setSpan(new UnderlineSpan(), 0, "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolStr.setSpan(foregroundColorSpan, 0, "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(protocolStr);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));//防止点击时背景高亮
    }

    /**
     * Adapts a View.OnClickListener into a ClickableSpan. The listener sits in a static field
     * shared by all instances, so each construction replaces the listener that every ProtocolSpan
     * calls.
     */
    static class ProtocolSpan extends ClickableSpan implements View.OnClickListener {

        private static View.OnClickListener listener;

        public ProtocolSpan(View.OnClickListener listener) {
            super();
            ProtocolSpan.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default styling with the paint's link colour and no
            // underline. The UnderlineSpan and ForegroundColorSpan also set on this range style
            // the same text.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);//去掉下划线
        }
    }

}
