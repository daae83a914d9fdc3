/*
 * Shows a centered dialog with three treasure boxes, each with a progress bar and a label
 * comparing the user's key count with the keys that box costs. The constructor inflates the layout
 * and wires the clicks. setBoxes must then be called to load the key count and each box's cost and
 * id, which onClick reads later. Clicking a box the user can afford passes its id to the listener;
 * otherwise a short toast is shown, and the close view dismisses the dialog.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.melletec.android.R;
import io.melletec.android.bean.BoxsBean;
import io.melletec.android.callback.ItemSelectListener;
import io.melletec.android.utils.CommonUtils;

import java.util.ArrayList;

public class TreasureHuntDialog extends Dialog implements View.OnClickListener {

    /**
     * These costs are fallbacks, kept when setBoxes receives no box of the matching type.
     */
    private int keysNeeded1 = 10;//开启宝箱1需要的钥匙数
    private int keysNeeded2 = 20;//开启宝箱2需要的钥匙数
    private int keysNeeded3 = 30;//开启宝箱3需要的钥匙数

    /**
     * Each id stays 0 unless setBoxes receives a box of the matching type, so 0 is what the
     * listener gets for an unfilled slot.
     */
    private int boxId1 = 0;//宝箱1的Id
    private int boxId2 = 0;//宝箱2的Id
    private int boxId3 = 0;//宝箱3的Id

    private Context context;
    private TextView keysNumText;
    private ProgressBar keyProgress1;
    private ProgressBar keyProgress2;
    private ProgressBar keyProgress3;
    private TextView keyLabel1;
    private TextView keyLabel2;
    private TextView keyLabel3;
    private ImageView boxImage1;
    private ImageView boxImage2;
    private ImageView boxImage3;
    /**
     * Copied in setBoxes and 0 until then, so before that call every box click shows the toast
     * unless a cost is 0 or less.
     */
    private int keyCount = 0;//钥匙数量
    private ItemSelectListener openBoxListener;

    public TreasureHuntDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_treasure_hunt, null);
        keysNumText = (TextView) view.findViewById(R.id.tv_keys_num);
        keyProgress1 = (ProgressBar) view.findViewById(R.id.box_keys_1);
        keyProgress2 = (ProgressBar) view.findViewById(R.id.box_keys_2);
        keyProgress3 = (ProgressBar) view.findViewById(R.id.box_keys_3);
        keyLabel1 = (TextView) view.findViewById(R.id.tv_keys_1);
        keyLabel2 = (TextView) view.findViewById(R.id.tv_keys_2);
        keyLabel3 = (TextView) view.findViewById(R.id.tv_keys_3);
        boxImage1 = (ImageView) view.findViewById(R.id.iv_box_1);
        boxImage2 = (ImageView) view.findViewById(R.id.iv_box_2);
        boxImage3 = (ImageView) view.findViewById(R.id.iv_box_3);

        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        boxImage1.setOnClickListener(this);
        boxImage2.setOnClickListener(this);
        boxImage3.setOnClickListener(this);

        setContentView(view);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Converts 330 dp to pixels for the width, while the height follows the content.
            lp.width = CommonUtils.dpToPx(330.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Stores the key count and maps each box type onto a slot in reverse order: type 1 fills slot
     * 3, type 2 fills slot 2 and type 3 fills slot 1. Types outside 1 to 3 are ignored, and if a
     * type repeats, the last box wins. The list must be non-null. Returns this for chaining.
     */
    public TreasureHuntDialog setBoxes(int keys, ArrayList<BoxsBean.Box> boxes) {
        keyCount = keys;
        keysNumText.setText("x " + keys);

        for (BoxsBean.Box box : boxes) {
            switch (box.getBoxType()) {
                case 1:
                    boxId3 = box.getId();
                    keysNeeded3 = box.getExchangeKey();
                    break;
                case 2:
                    boxId2 = box.getId();
                    keysNeeded2 = box.getExchangeKey();
                    break;
                case 3:
                    boxId1 = box.getId();
                    keysNeeded1 = box.getExchangeKey();
                    break;
            }
        }

        // The maxima are set before the progress so that each bar is scaled to its own box's cost.
        keyProgress1.setMax(keysNeeded1);
        keyProgress2.setMax(keysNeeded2);
        keyProgress3.setMax(keysNeeded3);

        // Progress is capped at the cost. For example, with 15 keys and costs 10, 20 and 30, the
        // bars show 10, 15 and 15.
        keyProgress1.setProgress(keys > keysNeeded1 ? keysNeeded1 : keys);
        keyProgress2.setProgress(keys > keysNeeded2 ? keysNeeded2 : keys);
        keyProgress3.setProgress(keys > keysNeeded3 ? keysNeeded3 : keys);

        // When the keys reach the cost, the label shows the ready text; below it, the label shows
        // a fraction. In the example above the labels read ready, 15/20 and 15/30.
        keyLabel1.setText(keys >= keysNeeded1 ? "可获取" : keys + "/" + keysNeeded1);
        keyLabel2.setText(keys >= keysNeeded2 ? "可获取" : keys + "/" + keysNeeded2);
        keyLabel3.setText(keys >= keysNeeded3 ? "可获取" : keys + "/" + keysNeeded3);
        return this;
    }

    public void setOpenBoxListener(ItemSelectListener openBoxListener) {
        this.openBoxListener = openBoxListener;
    }

    @Override
    public void onClick(View view) {
        // Affordability is checked again against the stored count, so a box click only reaches the
        // listener when the current keys cover that box's cost.
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.iv_box_1:
                openBox(keyCount >= keysNeeded1, boxId1);
                break;
            case R.id.iv_box_2:
                openBox(keyCount >= keysNeeded2, boxId2);
                break;
            case R.id.iv_box_3:
                openBox(keyCount >= keysNeeded3, boxId3);
                break;
        }
    }

    /**
     * result says whether the keys cover the cost. The listener receives the box id rather than
     * the slot number, and without a listener an affordable click does nothing.
     */
    private void openBox(boolean result, int boxId) {
        if (result) {
            if (openBoxListener != null) {
                openBoxListener.onItemSelected(boxId);
            }
        } else {
            Toast.makeText(context, "钥匙不足", Toast.LENGTH_SHORT).show();
        }
    }
}
