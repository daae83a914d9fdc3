package com.zenvatec.smart.activitys;

import static com.zenvatec.smart.activitys.CampusTestSupport.openHome;
import static com.zenvatec.smart.activitys.CampusTestSupport.openStarted;
import static com.zenvatec.smart.activitys.CampusTestSupport.signedInUser;
import static com.zenvatec.smart.activitys.CampusTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.zenvatec.smart.R;
import com.zenvatec.smart.service.BluetoothLeService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.CampusBleDevice;
import standin.CampusState;

/**
 * A device's code scanned in the campus opens its panel, and the panel runs an operation on
 * the device over Bluetooth and charges it, as long as the balance covers it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static final String WASHER_MAC = "C8:FD:19:00:00:01";

    @Before
    public void phoneOnSilentWithItsBluetoothService() {
        // Silent: the scanner then plays no beep (Robolectric's player can't open the beep's file).
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The system's part: it creates the service that the device panel binds.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent(app, BluetoothLeService.class)));
    }

    /** A camera frame (NV21) that shows the text as a QR code. */
    private static byte[] frameWithCode(String text, int side) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[side * side * 3 / 2];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[y * side + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        java.util.Arrays.fill(frame, side * side, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void aScannedDeviceCodeOpensTheDevicePanel() throws Exception {
        signedInUser();
        SmartMainActivity home = openHome("0.0");

        home.scanDevice(null);
        MipcaActivityCapture scanner = openStarted(home, MipcaActivityCapture.class);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = CameraManager.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frameWithCode("http://campus.example/device?code=W0001", 240));

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("http://campus.example/device?code=W0001", result.getStringExtra("result"));
        shadowOf(home).receiveResult(new Intent(home, MipcaActivityCapture.class), Activity.RESULT_OK, result);
        OperateActivity2 panel = openStarted(home, OperateActivity2.class);
        assertEquals(WASHER_MAC, panel.getIntent().getStringExtra("DEVICE_ADDRESS"));
        assertEquals("1号楼洗衣机(W0001)", ((TextView) panel.findViewById(R.id.dev_name)).getText().toString());
    }

    private static OperateActivity2 openPanelOfScannedWasher(String balance) {
        RuntimeEnvironment.getApplication().getSharedPreferences("zqq_date", Context.MODE_PRIVATE).edit()
                .putString("dev_code", "W0001").commit();
        SmartMainActivity home = openHome(balance);
        OperateActivity2 panel = openStarted(home, OperateActivity2.class);
        TextView state = panel.findViewById(R.id.device_conn_status);
        waitUntil("the connection", () -> state.getText().toString().equals("已连接 （可以使用）"));
        return panel;
    }

    private static void runOnce(OperateActivity2 panel, String operation) {
        LinearLayout operations = panel.findViewById(R.id.my_opertate_ll_id);
        for (int i = 0; i < operations.getChildCount(); i++) {
            View child = operations.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(operation)) {
                child.performClick();
            }
        }
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theDeviceRunsAnOperationAndTheUseIsCharged() {
        String phone = signedInUser();
        CampusState.STATE.deposit(phone, 10);
        CampusBleDevice washer = CampusBleDevice.install(WASHER_MAC, Map.of("A", 0, "B", 0));
        OperateActivity2 panel = openPanelOfScannedWasher("10.0");

        runOnce(panel, "标准洗");
        waitUntil("the charge", () -> CampusState.STATE.wallet(phone).equals("7.0/7.0/0.0/0"));
        assertEquals(1, washer.packets());
        TextView balance = panel.findViewById(R.id.tv_current_balance);
        waitUntil("the balance", () -> balance.getText().toString().equals("7.0"));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        ConsumeRecordActivity records = Robolectric.buildActivity(ConsumeRecordActivity.class).setup().get();
        waitUntil("the use record", () -> records.records.size() == 1);
        assertEquals("1号楼洗衣机 标准洗 3.0元", records.records.get(0).get("title"));
    }

    @Test
    public void aBalanceShortOfTheFeeRunsNothing() {
        String phone = signedInUser();
        CampusState.STATE.deposit(phone, 2.5);
        CampusBleDevice washer = CampusBleDevice.install(WASHER_MAC, Map.of("A", 0, "B", 0));
        OperateActivity2 panel = openPanelOfScannedWasher("2.5");

        runOnce(panel, "标准洗");
        waitUntil("the refusal", () -> "当前余额不足，请充值。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, washer.packets());
        assertEquals("2.5/2.5/0.0/0", CampusState.STATE.wallet(phone));
    }

    @Test
    public void aPanelLeftByTheBackKeyLetsGoOfTheDeviceServiceAndItsReceivers() {
        signedInUser();
        CampusBleDevice.install(WASHER_MAC, Map.of("A", 0, "B", 0));
        OperateActivity2 panel = openPanelOfScannedWasher("0.0");

        panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(panel.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(panel);
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(system.getBoundServiceConnections().isEmpty());
        assertFalse(system.hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
        assertFalse(system.hasReceiverForIntent(new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED")));
    }
}
