/*
 * Chat input bar that switches between the soft keyboard and a paged emoji panel, and forwards
 * sent messages and toolbar taps to listeners. The emoji switch button and the input box toggle
 * keyboardMode; opening the panel loads the selected emoji set into static lists on a background
 * task, then builds one EmojiGridView page per nineteen emojis. Grid taps come back through
 * onEmojiSelected, which inserts an image span at the cursor or sends a delete key. The send
 * button or the Enter key sends a message, then the box is cleared and both the panel and the
 * keyboard close.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.ToastUtil;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.InputBox;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyBoard extends LinearLayout implements View.OnClickListener, EmojiGridView.OnEmojiSelectListener {
    /**
     * Parsed emoji sets are static, so every keyboard instance in the process shares them, and a
     * set is kept after its first non-empty load.
     */
    private static List<EmojiItem> tomatoEmojis;
    private static List<EmojiItem> defaultEmojis;
    //输入模式,0：表情，1：键盘
    private int keyboardMode = 1;
    private LinearLayout indicatorLayout;
    private InputBox inputBox;
    private ImageView emojiSwitchButton;
    private ImageView onlyLookButton;
    private FrameLayout facePanel;
    private ViewPager facePager;
    private EmojiPagerAdapter pagerAdapter;
    private Button sendButton;
    private FrameLayout keyboardLayout;
    private EmojiKeyBoardListener emojiListener;

    private ImageView defaultTypeButton;

    private ImageView tomatoTypeButton;
    /**
     * Chooses which static list loadEmojis and showEmojiPages use; the set buttons refuse to
     * change it while a load runs.
     */
    private int emojiType = 0;//表情包类型,0：默认表情，1：番茄表情

    private boolean onlyLook = false;
    private View tipView;
    private boolean facePanelShown = false;
    /**
     * True from task start until it finishes or is cancelled; it blocks new loads and set switches
     * so only one task runs at a time.
     */
    private boolean loading = false;

    //表情
    private final int pageSize = 19;//每页展示表情数目
    private List<EmojiGridView> gridViews = new ArrayList<EmojiGridView>();
    private List<ImageView> indicatorViews = new ArrayList<ImageView>();
    private int currentPage = 0;
    private AsyncTask<Void, Void, Void> loadTask;

    private KeyboardViewClickListener keyboardClickListener;
    private TextView praiseText;

    public EmojiKeyBoard(Context context) {
        super(context);
        initViews();
    }

    public EmojiKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmojiKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds one page: the slice for that page, padded with empty-slot items up to pageSize, then
     * a delete item. Because end is clamped, the slice is never longer than pageSize, so every
     * page ends with exactly pageSize + 1 items. With 40 emojis, page 2 takes items 38 and 39,
     * adds 17 placeholders and then the delete item.
     */
    private List<EmojiItem> getPageEmojis(List<EmojiItem> totalEmojis, int page) {
        int start = page * pageSize;
        int end = start + pageSize > totalEmojis.size() ? totalEmojis.size() : start + pageSize;
        List<EmojiItem> result = new ArrayList<>();
        result.addAll(totalEmojis.subList(start, end));
        if (result.size() < pageSize) {
            for (int i = result.size(); i < pageSize; i++) {
                EmojiItem item = new EmojiItem();
                item.setResId(R.drawable.bestv_emoji_empty);
                result.add(item);
            }
        }
        if (result.size() == pageSize) {
            EmojiItem item = new EmojiItem();
            item.setResId(R.drawable.bestv_emoji_delete);
            result.add(item);
        }
        return result;
    }

    /**
     * Marks only the dot at currentPage as selected; relies on indicatorViews holding one view per
     * page in page order.
     */
    private void updateIndicator(int currentPage) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (currentPage == i) {
                indicatorViews.get(i).setImageResource(R.drawable.bestv_emoji_indicator_selected);
            } else {
                indicatorViews.get(i).setImageResource(R.drawable.bestv_emoji_indicator_unselected);
            }
        }
    }

    private void initViews() {
        // Sets the icon size for parsed messages to 60dp in pixels; emojis inserted from the panel
        // use the input line height instead.
        EmojiHelper.iconSize=ResUtil.dpToPx(getContext(), 60);
        inflate(getContext(), R.layout.bestv_emoji_keyboard, this);
        praiseText = (TextView) findViewById(R.id.bestv_live_praise_btn_im);
        emojiSwitchButton = (ImageView) findViewById(R.id.image_keyboard_emoji);
        onlyLookButton = (ImageView) findViewById(R.id.iv_only_look);
        inputBox = (InputBox) findViewById(R.id.inputbox);
        tipView = findViewById(R.id.tipview);

        keyboardLayout = (FrameLayout) findViewById(R.id.layout_keyboard);
        sendButton = (Button) findViewById(R.id.btn_send);
        facePanel = (FrameLayout) findViewById(R.id.layout_face);
        facePager = (ViewPager) findViewById(R.id.pagers_face);
        pagerAdapter = new EmojiPagerAdapter();
        facePager.setAdapter(pagerAdapter);

        indicatorLayout = (LinearLayout) findViewById(R.id.pager_indicator);
        defaultTypeButton = (ImageView) findViewById(R.id.iv_emoji_default);
        tomatoTypeButton = (ImageView) findViewById(R.id.iv_emoji_tomato);

        emojiSwitchButton.setOnClickListener(this);
        findViewById(R.id.bestv_iv_live_thumb).setOnClickListener(this);
        onlyLookButton.setOnClickListener(this);
        inputBox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        defaultTypeButton.setOnClickListener(this);
        tomatoTypeButton.setOnClickListener(this);

        // Any focus change on the box, gained or lost, closes the emoji panel.
        inputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideFacePanel();
            }
        });

        inputBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //如果是弹起状态
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                //如果是回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (inputBox.getText().length() > 0) {
                        String message = inputBox.getNormalText();
                        //发送给聊天界面
                        if (emojiListener != null) {
                            emojiListener.onMessageSend(message);
                        }
                        //恢复界面状态
                        inputBox.setText(null);
                        hideFacePanel();
                        hideInputKeyboard();
                    } else {
                        // An Enter press in an empty box shows a toast but still consumes the key.
                        ToastUtil.showToast(getContext(), ResUtil.getString(getContext(),R.string.bestv_live_message_not_empty));
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * A fresh task is created for each load because an AsyncTask can be executed only once; the
     * context is captured when the task is built.
     */
    private void createLoadTask() {
        loadTask = new AsyncTask<Void, Void, Void>() {
            private final Context context = getContext();

            @Override
            protected void onPreExecute() {
                loading = true;
            }

            @Override
            protected Void doInBackground(Void... unused) {
                // Only the set chosen by emojiType is read. If the asset cannot be read, the task
                // ends without setting the list, and showEmojiPages then returns early because the
                // list is still null.
                if (emojiType == 1) {
                    if (tomatoEmojis == null || tomatoEmojis.size() < 1) {//尚未读取到表情
                        List<String> emojis = EmojiHelper.readEmojiFile(context, "emoji_tomato");
                        if (emojis == null) return null;
                        tomatoEmojis = EmojiHelper.buildEmojis(context, emojis);
                    }
                } else {
                    if (defaultEmojis == null || defaultEmojis.size() < 1) {
                        List<String> emojis = EmojiHelper.readEmojiFile(context,"emoji_default");
                        if (emojis == null) return null;
                        defaultEmojis = EmojiHelper.buildEmojis(context, emojis);
                    }
                }
                return null;
            }

            // Runs on the UI thread through onPostExecute, so showEmojiPages can build views here.
            protected void onLoadFinished(Void v) {
                loading = false;
                showEmojiPages();
            }

            @Override
            protected void onCancelled() {
                loading = false;
            }

            @Override
            protected void onPostExecute(Void unused) {
                onLoadFinished(unused);
            }
        };
    }

    /**
     * 读取表情，可能需要在子线程中进行
     */
    private void loadEmojis() {
        // Does nothing while a task runs; a cached non-empty set is shown at once without starting
        // a task.
        if (loading) return;
        List<EmojiItem> initedEmojis = (emojiType == 1) ? tomatoEmojis : defaultEmojis;
        if (initedEmojis == null || initedEmojis.size() < 1) {
            createLoadTask();
            loadTask.execute();
        } else {
            showEmojiPages();
        }
    }

    /**
     * 展示表情
     */
    private void showEmojiPages() {
        // Rebuilds everything on each call: indicator dots and grids are replaced and the pager
        // returns to page 0. The page count rounds up, so 40 emojis give (40 + 18) / 19 = 3 pages.
        List<EmojiItem> emojis = (emojiType == 1) ? tomatoEmojis : defaultEmojis;
        if (emojis == null) return;
        if (emojis.size() < 1) return;

        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        currentPage = 0;
        int allPage = (emojis.size() + pageSize - 1) / pageSize;
        ImageView img = null;
        for (int i = 0; i < allPage; i++) {
            img = new ImageView(getContext());
            img.setBackgroundResource(R.drawable.bestv_emoji_indicator_unselected);
            if (i == currentPage) {
                img.setBackgroundResource(R.drawable.bestv_emoji_indicator_selected);
            }
            LinearLayout.LayoutParams indicatorParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dots are 4dp square with 6dp margins on each side, converted to pixels for the
            // current display.
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
            indicatorParam.leftMargin = leftMargin;
            indicatorParam.rightMargin = leftMargin;
            indicatorParam.width = width;
            indicatorParam.height = height;
            indicatorLayout.addView(img, indicatorParam);
            indicatorViews.add(img);
        }

        gridViews.clear();
        for (int i = 0; i < allPage; i++) {
            List<EmojiItem> item = getPageEmojis(emojis, i);
            EmojiGridView grid = new EmojiGridView(getContext(), item);
            grid.setEmojiGridViewListener(this);
            gridViews.add(grid);
        }
        // gridViews is cleared and refilled in place, then handed to the adapter, which re-creates
        // its pages when notified.
        pagerAdapter.setPages(gridViews);
        facePager.setCurrentItem(currentPage);
        // Replaces any earlier listener, so one listener keeps currentPage and the dots in step
        // with swipes.
        facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicator(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //开启输入框
    public void showInputKeyboard() {
        // Focusability is turned back on before focus is requested so the box can take focus and
        // the soft keyboard can attach to it.
        if (inputBox != null) {
            inputBox.setFocusable(true);
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) inputBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputBox, 0);
        }
    }

    @Override
    public void onEmojiSelected(EmojiItem emojiItem) {
        // The inserted image is sized to the box's line height so it fits the text row; the delete
        // cell instead sends a key-down DEL flagged as coming from the soft keyboard, so the box
        // handles it as a backspace.
        int lineHeight = inputBox.getLineHeight();
        int curPosition = inputBox.getSelectionStart();
        Editable editable = inputBox.getText();
        if (emojiItem.getResId() == R.drawable.bestv_emoji_delete) {
            KeyEvent keyEventAction = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            inputBox.dispatchKeyEvent(keyEventAction);
        } else {
            SpannableString emojiSpan = EmojiHelper.createEmojiSpan(getContext(), lineHeight, emojiItem.getResId(), emojiItem.getCharacter());
            editable.insert(curPosition, emojiSpan);
        }
    }

    //关闭输入框
    public void hideInputKeyboard() {
        // Hides the keyboard only when the input method is active and the activity has a focused
        // view; the view's context must be an Activity.
        Activity context = (Activity) getContext();
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && context.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
    }

    public void showFacePanel() {
        // The panel appears after a 200 ms delay while the text keyboard layout is hidden at once;
        // loadEmojis runs only after the panel is visible.
        facePanel.postDelayed(new Runnable() {
            public void run() {
                facePanel.setVisibility(VISIBLE);
                facePanelShown = true;
                loadEmojis();
            }
        }, 200L);
        hideKeyboardLayout();
    }

    public void hideFacePanel() {
        facePanel.setVisibility(GONE);
        facePanelShown = false;
    }

    public void hideKeyboardLayout() {
        this.keyboardLayout.setVisibility(GONE);
    }


    public View getTipView() {
        return tipView;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the input box or the emoji switch toggle the input mode in the else branch;
        // other ids are handled by the branches below, and unknown ids do nothing.
        if (!(v.getId() == R.id.inputbox) && !(v.getId() == R.id.image_keyboard_emoji)) {
            if (v.getId() == R.id.btn_send) {
                // Text that is empty, or blank once trimmed, is rejected with a toast, and nothing
                // is sent or cleared.
                if (TextUtils.isEmpty(inputBox.getText().toString()) || CommonUtil.isBlank(inputBox.getText().toString().trim())) {
                    ToastUtil.showToast(getContext(),ResUtil.getString(getContext(),R.string.bestv_live_message_not_empty));
                    return;
                }
                if (emojiListener != null) {
                    emojiListener.onMessageSend(inputBox.getText().toString());
                }
                inputBox.setText(null);
                hideFacePanel();
                hideInputKeyboard();
            } else if (v.getId() == R.id.iv_emoji_default) {
                // Set switches are ignored while a load runs, so emojiType cannot change under a
                // running task.
                if (loading) return;
                emojiType = 0;
                defaultTypeButton.setBackgroundColor(getResources().getColor(R.color.bestv_live_emoji_type_bg_selected));
                tomatoTypeButton.setBackgroundColor(getResources().getColor(R.color.bestv_live_emoji_type_bg_unselected));
                loadEmojis();
            } else if (v.getId() == R.id.iv_emoji_tomato) {
                if (loading) return;
                emojiType = 1;
                tomatoTypeButton.setBackgroundColor(getResources().getColor(R.color.bestv_live_emoji_type_bg_selected));
                defaultTypeButton.setBackgroundColor(getResources().getColor(R.color.bestv_live_emoji_type_bg_unselected));
                loadEmojis();
            } else if (v.getId() == R.id.iv_only_look) {
                // Each tap flips onlyLook, swaps the button icon and reports the new state to the
                // click listener if one is set.
                if (!onlyLook) {
                    onlyLook = true;
                    onlyLookButton.setImageResource(R.drawable.bestv_live_chat_just_all);
                    if (keyboardClickListener != null) {
                        keyboardClickListener.onOnlyLookOn();
                    }
                } else {
                    onlyLook = false;
                    onlyLookButton.setImageResource(R.drawable.bestv_live_chat_just_manager);
                    if (keyboardClickListener != null) {
                        keyboardClickListener.onOnlyLookOff();
                    }
                }
            } else if (v.getId() == R.id.bestv_iv_live_thumb) {
                if(keyboardClickListener!=null){
                    keyboardClickListener.onThumbClick(v);
                }
            }
        } else {
            // 点击输入框总是切回键盘
            if (v.getId() == R.id.inputbox || keyboardMode == 0) {
                hideFacePanel();
                showInputKeyboard();
                emojiSwitchButton.setImageResource(R.drawable.bestv_keyboard_emoji);
                keyboardMode = 1;
                return;
            }
            showFacePanel();
            hideInputKeyboard();
            emojiSwitchButton.setImageResource(R.drawable.bestv_emoji_keyboard_kb);
            keyboardMode = 0;
        }
    }

    public void setEmojiKeyBoardListener(EmojiKeyBoardListener listener) {
        emojiListener = listener;
    }

    public void setKeyboardViewClickListener(KeyboardViewClickListener keyboardViewClickListener) {
        keyboardClickListener = keyboardViewClickListener;
    }

    public void setOnlyLookImageViewVisiable(boolean value) {
        onlyLookButton.setVisibility(value?VISIBLE:GONE);
    }

    public interface EmojiKeyBoardListener {
        void onMessageSend(String message);
    }

    public interface KeyboardViewClickListener {
        void onOnlyLookOn();

        void onThumbClick(View v);

        void onOnlyLookOff();
    }

    public void setThumbUpNumber(@NonNull String text) {
        LogUtil.logDebug("222222", "ThumbUpNumber=" + text);
        if (praiseText != null) {
            praiseText.setText(text);
        }
    }
}
