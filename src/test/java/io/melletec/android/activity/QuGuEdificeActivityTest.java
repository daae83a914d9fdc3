package io.melletec.android.activity;

import static io.melletec.android.activity.Screens.tap;
import static io.melletec.android.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.melletec.android.R;
import io.melletec.android.Session;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.widgets.dialog.BoxKeyDialog;
import io.melletec.android.widgets.dialog.OpenBoxsDialog;
import io.melletec.android.widgets.dialog.TreasureHuntDialog;

import standin.AppGateway;

/**
 * The building, opened as the home map opens it (no extras): a floor's key adds to the
 * account's keys, a box opens with the keys it needs and its points go to the account; the
 * history lists the keys found. A box never opens without enough keys: the dialog refuses it
 * before asking, and the gateway refuses it when the keys were spent meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class QuGuEdificeActivityTest {

    /** Opens the building and waits for the floors: the top one (F6) gives 5 keys. */
    private static QuGuEdificeActivity open() throws InterruptedException {
        QuGuEdificeActivity activity = Robolectric.buildActivity(QuGuEdificeActivity.class).setup().get();
        ListView floors = activity.findViewById(R.id.list_floors);
        Session.waitFor(() -> floors.getCount() == 6 && floors.getChildCount() > 0);
        return activity;
    }

    /** Taps the key that shows on the top floor. */
    private static void takeTopFloorKey(QuGuEdificeActivity activity) throws InterruptedException {
        View floor = ((ListView) activity.findViewById(R.id.list_floors)).getChildAt(0);
        View key = null;
        for (int id : new int[] {R.id.box_key_1, R.id.box_key_2, R.id.box_key_3}) {
            View candidate = floor.findViewById(R.id.rl_floos_one_2).findViewById(id);
            if (candidate.getVisibility() == View.VISIBLE) {
                key = candidate;
            }
        }
        tap(key);
        Screens.showing(BoxKeyDialog.class);
        Session.waitFor(() -> text(activity, R.id.tv_top_keys_num).equals("5"));
    }

    private static TreasureHuntDialog openBoxes(QuGuEdificeActivity activity) throws InterruptedException {
        tap(activity.findViewById(R.id.iv_strategy));
        return Screens.showing(TreasureHuntDialog.class);
    }

    @Test
    public void aFloorsKeysOpenABoxWhosePointsGoToTheAccount() throws Exception {
        String phone = "13800004001";
        Session.logIn(phone);
        QuGuEdificeActivity activity = open();

        takeTopFloorKey(activity);
        BoxKeyDialog keyDialog = Screens.showing(BoxKeyDialog.class);
        assertEquals("获取5把", text(keyDialog.getWindow().getDecorView(), R.id.tv_get_num));
        assertEquals("累计获得: 5 把", text(activity, R.id.tv_accumulative_keys));
        tap(keyDialog.findViewById(R.id.tv_confirm));

        TreasureHuntDialog boxes = openBoxes(activity);
        View dialog = boxes.getWindow().getDecorView();
        assertEquals("x 5", text(dialog, R.id.tv_keys_num));
        assertEquals("可获取", text(dialog, R.id.tv_keys_1));
        assertEquals("5/10", text(dialog, R.id.tv_keys_2));
        tap(dialog.findViewById(R.id.iv_box_1));
        OpenBoxsDialog reward = Screens.showing(OpenBoxsDialog.class);
        assertEquals("获得20积分", text(reward.getWindow().getDecorView(), R.id.box_raward));
        assertTrue(!boxes.isShowing());
        assertEquals(20, AppGateway.points(phone));
        Session.waitFor(() -> text(activity, R.id.tv_top_keys_num).equals("0"));

        tap(activity.findViewById(R.id.iv_history));
        ListView history = activity.findViewById(R.id.history_keys);
        Session.waitFor(() -> history.getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void aBoxDoesNotOpenWithoutEnoughKeys() throws Exception {
        String phone = "13800004002";
        Session.logIn(phone);
        QuGuEdificeActivity activity = open();
        takeTopFloorKey(activity);
        TreasureHuntDialog boxes = openBoxes(activity);
        View dialog = boxes.getWindow().getDecorView();

        // The middle box needs 10: the dialog says so and asks nothing.
        tap(dialog.findViewById(R.id.iv_box_2));
        assertEquals("钥匙不足", ShadowToast.getTextOfLatestToast());

        // The 5 keys are spent on another phone; the small box then fails at the gateway.
        assertTrue(Session.ask(new HttpLoadData<>(null, new Object()),
                "/building-show-service/1.0.0/buildingShow/openBox/" + phone + "/1", "{}").contains("开启成功"));
        tap(dialog.findViewById(R.id.iv_box_1));
        Session.waitFor(() -> "钥匙不足，还差5把".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(boxes.isShowing());
        assertNull(Screens.find(OpenBoxsDialog.class));
        assertEquals(20, AppGateway.points(phone));

        // The floor's key was taken today: the building opened again offers it no more.
        View key = open().findViewById(R.id.list_floors).findViewById(R.id.rl_floos_one_2).findViewById(R.id.treasur_box_key);
        assertEquals(View.INVISIBLE, key.findViewById(R.id.box_key_1).getVisibility());
        assertEquals(View.INVISIBLE, key.findViewById(R.id.box_key_2).getVisibility());
        assertEquals(View.INVISIBLE, key.findViewById(R.id.box_key_3).getVisibility());
    }
}
