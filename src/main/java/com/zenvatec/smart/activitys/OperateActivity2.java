/*
 * Drives one Bluetooth LE consumption device from a screen of generated operation buttons, and
 * charges the user's balance for each use. onCreate binds BluetoothLeService and registers
 * gattReceiver, which sets the connection flag, picks the write characteristic once services are
 * discovered, and appends every incoming notification to a shared buffer. A click runs either a
 * one-shot charge or a polling loop on a new thread. Each exchange clears that buffer in sendData,
 * writes 20-character chunks, waits in readResponse for a reply ending in '}', and uses
 * MyJniInterface to build requests and split replies into fields. Worker threads reach views only
 * through uiHandler, and share balance, operationState and keepOperating with the main thread.
 * Pause, screen off and the home key stop the loop and disconnect.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.dao.PersonStore;
import com.zenvatec.smart.service.BluetoothLeService;
import com.zenvatec.smart.util.AppConstants;
import com.zenvatec.smart.util.ClickDebouncer;
import com.zenvatec.smart.util.DecimalUtils;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.util.ScreenObserver;
import com.zenvatec.smart.util.StringSplitter;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.util.jni.MyJniInterface;
import com.zenvatec.smart.vo.ConsumeInfo;
import com.zenvatec.smart.vo.DeviceVO;
import com.zenvatec.smart.vo.PayVO;
import com.zenvatec.smart.vo.UserInfoVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消费设备操作选择Activity
 */
public class OperateActivity2 extends Activity {

    ProgressBar operateProgress;  // 进度框
    TextView progressText;
    TextView noNetworkText;
    TextView balanceText; // 当前余额
    TextView unitText;// 当前使用量
    TextView deviceTypeText;// 设备类型
    TextView connStatusText;
    TextView deviceNameText;
    private RelativeLayout reloadLayout;// 重载按钮
    private UserInfoVO userInfo; // 当前登录用户
    private DeviceVO device;// 当前选中的设备
    /**
     * Set to 1 by beginOperation and back to 0 by finishOperation or abortOperation. While it is
     * 1, the back handlers refuse to leave, and clicks on other operations are rejected.
     */
    private int operationState = 0;// 0空闲
    private double balance;
    /**
     * Loop condition of runContinuousOperation. The worker sets it true before starting. Switching
     * the toggle off, onPause, screen off or the home key clear it, so the loop exits after its
     * current round and then sends the stop packet.
     */
    private boolean keepOperating = true; // 是否继续执行操作
    private final int MSG_SHOW_PROGRESS = 0;// 显示进度条
    private final int MSG_HIDE_PROGRESS = 1;// 隐藏进度条
    private final int MSG_CONNECTED = 3;      // 更新连接成功
    private final int MSG_DISCONNECTED = 4;   // 更新连接断开
    private final int MSG_UPDATE_BALANCE = 5; // 更新当前余额
    private final int MSG_SAVE_OPERATION = 6;
    private final int MSG_CHECK_TOGGLE = 9;
    private final int MSG_UNCHECK_TOGGLE = 10;
    private final int MSG_HIDE_RELOAD = 11;
    private final int MSG_DISCONNECT_NOTICE = 12;
    private final int MSG_SHOW_RECONNECT_DIALOG = 13;
    private final int MSG_SHOW_TOAST = 14;
    MyJniInterface jniInterface = null;
    Toast toast = null;
    /**
     * Mirrors the progress bar: true from MSG_SHOW_PROGRESS until MSG_HIDE_PROGRESS. A toggle
     * switched on while it is true is switched straight back off in onOperationClicked.
     */
    private boolean busy = false;
    /**
     * Stays null until showReconnectDialog first runs, and MSG_SHOW_RECONNECT_DIALOG tests it.
     */
    AlertDialog.Builder alertBuilder;

    // 连接成功handler
    private Handler connectHandler = new Handler();
    /**
     * Reports screen changes; an off event is routed to onScreenLocked, which ends any running
     * loop and schedules a disconnect.
     */
    private ScreenObserver screenObserver;
    private BluetoothLeService bleService;
    /**
     * Created as a field, so it is bound to the thread that constructs the activity, normally the
     * main thread. Worker threads post here to change views, show toasts or flip toggles instead
     * of touching them directly.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    operateProgress.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    busy = true;
                    break;
                case MSG_HIDE_PROGRESS:
                    operateProgress.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    busy = false;
                    break;
                case MSG_CONNECTED:
                    Log.d("c700", "mConnected = true");
                    connected = true;
                    connStatusText.setText("已连接 （可以使用）");
                    connStatusText.setTextColor(getResources().getColor(R.color.green));
                    break;
                case MSG_DISCONNECTED:
                    connected = false;
                    connStatusText.setText("连接断开 （请重新扫码连接）");
                    connStatusText.setTextColor(Color.RED);
                    showReconnectDialog();
                    break;
                // Rounds the shared balance to two places, half up, and stores it back before
                // showing it. Going through String.valueOf keeps the shortest decimal form, so
                // 12.345 rounds to 12.35.
                case MSG_UPDATE_BALANCE:
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(balance));
                    balance = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    balanceText.setText(String.valueOf(balance));
                    break;
                case MSG_SAVE_OPERATION:
                    ConsumeInfo op = (ConsumeInfo) msg.obj;
                    op.getUnitText();
                    op.getUnit().equals("");
                    break;
                case MSG_CHECK_TOGGLE:
                    ToggleButton temp1 = (ToggleButton) msg.obj;
                    temp1.setChecked(true);
                    break;
                case MSG_UNCHECK_TOGGLE:
                    ToggleButton temp2 = (ToggleButton) msg.obj;
                    temp2.setChecked(false);
                    break;
                case MSG_HIDE_RELOAD:
                    reloadLayout.setVisibility(View.GONE);
                    break;
                case MSG_DISCONNECT_NOTICE:
                    connected = false;
                    connStatusText.setText("连接断开 （请重新扫码连接）");
                    connStatusText.setTextColor(Color.RED);
                    break;
                // Returning early keeps at most one dialog from this path; MSG_DISCONNECTED skips
                // this check and builds a new dialog each time.
                case MSG_SHOW_RECONNECT_DIALOG:
                    if (alertBuilder != null) {
                        return false;
                    }
                    showReconnectDialog();
                    break;
                case MSG_SHOW_TOAST:
                    String errorMsg = (String) msg.obj;
                    if (toast == null) {
                        toast = Toast.makeText(OperateActivity2.this, errorMsg,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                                toast.getYOffset() / 2);
                        toast.show();
                    }
                    break;
                // Code 101 is the general toast channel used by the worker paths, including
                // finishOperation and abortOperation, with the text carried in msg.obj.
                case 101:
                    String ss = (String) msg.obj;
                    UiUtil.showToast(OperateActivity2.this, ss, 0);
                    break;
            }
            return false;
        }
    });
    private String deviceName;
    private String deviceAddress;
    private String rssi;
    private String deviceNameKey = "DEVICE_NAME";
    private String deviceAddressKey = "DEVICE_ADDRESS";
    private String rssiKey = "RSSI";
    /**
     * Set true only by MSG_CONNECTED, which gattReceiver posts 1800 ms after the connect
     * broadcast. Cleared by the disconnect broadcast, the five-second notice and
     * scheduleDisconnect.
     */
    private boolean connected = false;

    /**
     * Sends one request and reports whether every chunk was written. It returns false without
     * writing when not connected, and stops at the first chunk whose write fails. The reply buffer
     * is emptied first, so readResponse sees only data that arrives after this request.
     */
    private boolean sendData(String dataAll) {

        Log.d("c700", "Send Data All = " + dataAll);
        receivedData = "";
        if (!isConnected()) {
            return false;
        }

        // 每包最多20个字符
        List<String> dataList = StringSplitter.split(dataAll, 20);

        // Chunks go out in order with a 100 ms pause after each. A 45-character request becomes
        // writes of 20, 20 and 5 characters and takes about 300 ms.
        for (int i = 0; i < dataList.size(); i++) {
            String data = dataList.get(i);
            Log.d("c700", "send data (" + i + ") = " + data);
            if (!writeChunk(data)) {
                return false;
            }
            UiUtil.sleep(100);
        }
        return true;
    }

    /**
     * Writes one chunk through the characteristic chosen by discoverCharacteristics. Before
     * services are discovered that field is null and the write counts as failed.
     */
    private boolean writeChunk(String data) {
        if (writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            boolean statu;
            try {
                // A NullPointerException, for example when bleService is null after exitActivity
                // or a service disconnect, is turned into a failed write instead of ending the
                // worker thread.
                statu = bleService.writeCharacteristic(writeCharacteristic);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            if (statu) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Polls the buffer filled by gattReceiver up to 50 times, 20 ms apart, so a reply has roughly
     * one second to complete.
     */
    private String readResponse() {
        int retryCount = 50;

        // 等待以"}"结尾的完整响应
        while (0 < retryCount) {
            // Blank buffers are skipped before the last character is taken, so substring never
            // runs on an empty string; a reply split over several notifications is returned once
            // its final '}' has arrived.
            if (null != receivedData && !receivedData.trim().equals("")
                    && receivedData.substring(receivedData.length() - 1, receivedData.length()).equals("}")) {
                Log.d("c700", "Rece Data All = " + receivedData);
                return receivedData;
            } else {
                UiUtil.sleep(20);
                retryCount--;
            }
        }

        // After the wait runs out, a buffer without the closing brace is returned only when it is
        // exactly 30 characters long, does not start with '{' and is not blank. Any other leftover
        // gives null, which callers treat as a timeout.
        Log.d("c700", "Rece Data All = " + receivedData);
        if (null == receivedData) {
            return null;
        } else if (30 != receivedData.length()) {
            return null;
        } else if (0 == receivedData.indexOf("{")) {
            return null;
        } else if (receivedData.trim().equals("")) {
            return null;
        }
        return receivedData;
    }

    /**
     * Appended to by the broadcast receiver on the main thread and polled by worker threads;
     * sendData resets it to an empty string before each request.
     */
    private String receivedData = null;

    /**
     * Once the bound service is available, it is initialised and asked to connect to the address
     * from the launching intent. A failed initialisation posts a toast and finishes the activity.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            bleService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!bleService.initialize()) {
                uiHandler.obtainMessage(101, "蓝牙初始化失败 ! 请重试。")
                        .sendToTarget();
                finish();
            }
            // Automatically connects to the device upon successful start-up
            // initialization.
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference cleared, writeChunk reports failure, and reconnectDevice and
            // scheduleDisconnect do nothing.
            bleService = null;
        }
    };

    /**
     * Rebuilt on each service discovery, with one list of characteristics per GATT service, in
     * discovery order.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicGroups = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    /**
     * Null until a characteristic matching targetCharUuid is discovered. sendData writes every
     * request through it, and a later discovery replaces it.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private String targetCharUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Turns the service's broadcasts into activity state: connection changes, characteristic setup
     * after discovery, and incoming data collected for readResponse.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // The connected state is posted 1800 ms after the broadcast, so isConnected
                // refuses requests during that window.
                connectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.obtainMessage(MSG_CONNECTED)
                                .sendToTarget();
                    }
                }, 1800);
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                // The flag is cleared at once rather than in the UI message, so a worker calling
                // sendData is refused immediately.
                connected = false;
                Log.d("c700", "mConnected = false");
                uiHandler.obtainMessage(MSG_DISCONNECTED)
                        .sendToTarget();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // Services are fetched from the bound service when the broadcast arrives;
                // discoverCharacteristics ignores a null list.
                discoverCharacteristics(bleService
                        .getSupportedGattServices());
                System.out
                        .println("BroadcastReceiver :"
                                + "device SERVICES_DISCOVERED");
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                    .equals(action)) {

                Log.d("c700", "Rece data = " + intent.getExtras().getString("com.example.bluetooth.le.EXTRA_DATA"));
                // Notifications are appended rather than replacing the buffer, so multi-packet
                // replies are reassembled until readResponse sees the trailing '}'.
                receivedData = receivedData + intent.getExtras().getString("com.example.bluetooth.le.EXTRA_DATA");
            }
        }
    };

    /**
     * Walks every discovered service and characteristic, collecting characteristics into
     * characteristicGroups. The characteristic whose UUID equals targetCharUuid gets notifications
     * enabled, its descriptor written 200 ms later on writeHandler, and becomes
     * writeCharacteristic. Every descriptor of every characteristic is also passed to
     * writeDescriptor.
     */
    private void discoverCharacteristics(
            List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        String uuid = null;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> mGattCharacteristics = new ArrayList<ArrayList<HashMap<String, String>>>();
        characteristicGroups = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
            gattServiceData.add(currentServiceData);
            System.out
                    .println("Service uuid:" + uuid);
            ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> mCharas = new ArrayList<BluetoothGattCharacteristic>();
            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                mCharas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();
                uuid = gattCharacteristic.getUuid().toString();
                // UUID.toString always yields lowercase hex, so this exact string comparison
                // matches the lowercase constant.
                if (gattCharacteristic.getUuid().toString()
                        .equals(targetCharUuid)) {
                    // The descriptor write is delayed on the main-thread handler, so it runs after
                    // setCharacteristicNotification below has already been called.
                    writeHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    bleService
                                            .writeCharacteristicDescriptor(gattCharacteristic);
                                }
                            }, 200
                    );
                    bleService.setCharacteristicNotification(
                            gattCharacteristic, true);
                    writeCharacteristic = gattCharacteristic;
                }
                List<BluetoothGattDescriptor> descriptors = gattCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    System.out.println("---descriptor UUID:"
                            + descriptor.getUuid());
                    bleService.writeDescriptor(descriptor);
                }
                gattCharacteristicGroupData.add(currentCharaData);
            }
            characteristicGroups.add(mCharas);
            mGattCharacteristics.add(gattCharacteristicGroupData);
        }

    }

    /**
     * Builds a new two-button dialog each call and keeps the builder in alertBuilder. Reconnect
     * shows the connecting status and asks the service to connect again; exit leaves through
     * exitActivity.
     */
    private void showReconnectDialog() {
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("设备未连接！请重新连接。\n(如果多次连接失败,请返回后扫码连接)");
        alertBuilder.setTitle("提示");
        alertBuilder.setPositiveButton("重新连接",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        connStatusText.setText("连接中,请稍后...");
                        connStatusText.setTextColor(getResources().getColor(R.color.blue));
                        reconnectDevice();
                    }
                });

        alertBuilder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitActivity();
                    }
                });

        alertBuilder.create().show();
    }

    /**
     * Order matters here. Views are looked up before balance and device details are shown, and the
     * library is initialised with the device code before the buttons are built and the comm key is
     * set. The service is bound before gattReceiver is registered. AppConstants.CURRENT_DEVICE
     * must be set and the intent must carry extras, since both are dereferenced without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_operate_activity2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 初始化默认空闲状态
        operationState = 0;
        // 获取当前设备
        device = AppConstants.CURRENT_DEVICE;
        // The logged-in user from preferences supplies the id used in every request and pay
        // record, and the starting balance is computed from it.
        userInfo = (UserInfoVO) PreferenceUtil.getObject(this,
                "userinfokey");
        // 获取控件资源
        noNetworkText = (TextView) findViewById(R.id.tv_no_network);
        operateProgress = (ProgressBar) findViewById(R.id.operate_pb);
        progressText = (TextView) findViewById(R.id.tv_text_pb);
        noNetworkText.setVisibility(View.GONE);
        operateProgress.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        reloadLayout = (RelativeLayout) findViewById(R.id.re_load_opt);
        balanceText = (TextView) findViewById(R.id.tv_current_balance);
        // 更新当前余额
        balance = SmartBizHelper.calculateBalance(OperateActivity2.this, userInfo);
        balanceText.setText(String.valueOf(balance));
        unitText = (TextView) findViewById(R.id.tv_mum_unit);
        deviceTypeText = (TextView) findViewById(R.id.devType_name);
        connStatusText = (TextView) findViewById(R.id.device_conn_status);
        deviceNameText = (TextView) findViewById(R.id.dev_name);
        deviceTypeText.setText(device.getDeviceType_name());
        connStatusText.setText("");
        deviceNameText.setText(device.getName() + "(" + device.getCode_d() + ")");
        // 更新连接状态为'连接中 ...' start
        connStatusText.setTextColor(getResources().getColor(R.color.blue));
        connStatusText.setText("连接中,请稍后...");
        // 更新连接状态为'连接中 ...' end

        // 注册home监听广播
        registerReceiver(homeKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Screen on only logs, screen off is handled like leaving the screen, and the locked
        // callback does nothing.
        screenObserver = new ScreenObserver(this);
        screenObserver.setStateListener(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                OperateActivity2.this.onScreenOn();
            }

            @Override
            public void onScreenOff() {
                OperateActivity2.this.onScreenLocked();
            }

            @Override
            public void onScreenLocked() {
            }
        });

        // 加载库
        jniInterface = new MyJniInterface();
        // A result of 0 means the library did not initialise; only a toast is shown and setup
        // continues.
        int flag = jniInterface.LibInit("macddd", device.getCode_d());
        if (0 == flag) {
            UiUtil.showToast(this, "初始化库失败！", 0);
        }
        setupOperationButtons();
        // Pairs the device code with its password; runContinuousOperation sets it again before
        // each run.
        jniInterface.SetCommKey(device.getCode_d(), device.getPassword());

        final Intent intent = getIntent();
        // Of these extras, only deviceAddress is used later, as the target of connect and
        // reconnect.
        deviceName = intent.getExtras().getString(deviceNameKey);
        deviceAddress = intent.getExtras().getString(deviceAddressKey);
        rssi = intent.getExtras().getString(rssiKey);

        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection to the device begins in
        // serviceConnection.onServiceConnected, not here.
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        Log.d("c700", "startBEL()");
        registerReceiver(gattReceiver, buildGattIntentFilter());

        // 5秒后仍未连接则提示连接断开
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the status text changes here, without the reconnect dialog; a later
                // MSG_CONNECTED overwrites it.
                if (!connected) {
                    uiHandler.obtainMessage(MSG_DISCONNECT_NOTICE).sendToTarget();
                }
            }
        }, 5000);

    }

    /**
     * Overwritten by every click. The worker threads read them when they start, so they act on the
     * most recently clicked view and operation.
     */
    private View pendingView = null;
    /**
     * Id of the toggle whose continuous run is active. While operationState is 1, only clicks on
     * this id get through.
     */
    private int activeViewId = -1;
    private ConsumeInfo pendingOperation = null;

    /**
     * Adds, in list order, one label and one control per operation of the device. Type 0 gets a
     * Button with the description above it. Types 1 and 2 get a ToggleButton with the title above
     * it. Any other type gets only an empty label.
     */
    private void setupOperationButtons() {
        LinearLayout operateLL = (LinearLayout) findViewById(R.id.my_opertate_ll_id);
        int height = getResources().getDimensionPixelOffset(R.dimen.btnHeight);
        int toggleHeight = getResources().getDimensionPixelOffset(
                R.dimen.tbtnHeight);
        int padding = getResources().getDimensionPixelOffset(R.dimen.fourteen);
        List<ConsumeInfo> operations = device.getDeviceOperations();
        for (int i = 0; i < operations.size(); i++) {
            final ConsumeInfo temp = operations.get(i);
            String descString = temp.getDescription();
            String operationText = temp.getTitle();
            int type = temp.getType();
            // 描叙
            TextView descView = new TextView(OperateActivity2.this);
            // Label and control both take the list index as id, so view ids equal the operation's
            // position, and activeViewId compares against that.
            descView.setId(i);
            descView.setTextColor(getResources().getColor(R.color.black));
            descView.setPadding(padding, padding, padding, 0);
            LinearLayout.LayoutParams descViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descView.setLayoutParams(descViewParams);
            operateLL.addView(descView);
            if (0 == type) {    // 立即操作
                descView.setText(descString);
                Button button = new Button(OperateActivity2.this);
                button.setId(i);
                button.setText(operationText);
                button.setTextSize(12);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                button.setLayoutParams(lParams);
                operateLL.addView(button);
                button.setOnClickListener(new OperationClickListener(temp));
            } else if (1 == type || 2 == type) {    // 持续操作 、计时操作
                descView.setText(operationText);
                // Unchecked, the toggle shows 开 to start; checked, which means a run is active, it
                // shows 关 to stop.
                ToggleButton button = new ToggleButton(OperateActivity2.this);
                button.setId(i);
                button.setText("开");
                button.setTextOff("开");
                button.setTextOn("关");
                button.setTextSize(12);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, toggleHeight);
                button.setLayoutParams(lParams);
                operateLL.addView(button);
                button.setOnClickListener(new OperationClickListener(temp));
            }
        }
    }

    /**
     * Binds one operation to its button, so every click reaches onOperationClicked with that
     * operation.
     */
    class OperationClickListener implements View.OnClickListener {
        ConsumeInfo operation = null;

        public OperationClickListener(ConsumeInfo operation) {
            this.operation = operation;
        }

        @Override
        public void onClick(View v) {
            onOperationClicked(v, operation);
        }
    }

    /**
     * Routes a click by operation type. Type 0 asks for confirmation, then runs
     * runConsumeOperation on a new thread, unless an operation is already busy. Types 1 and 2
     * start runContinuousOperation on a new thread when the toggle turns on, and clear
     * keepOperating when it turns off. Any other type shows an error toast.
     */
    private void onOperationClicked(View view, ConsumeInfo operation) {
        pendingView = view;
        pendingOperation = operation;
        if (0 == operation.getType()) {
            if (1 == operationState) {
                UiUtil.showTip(this, "其它操作正在进行。", 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定进行操作吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        runConsumeOperation(pendingView, pendingOperation);
                                    }
                                }.start();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } else if (2 == operation.getType() || 1 == operation.getType()) {
            // While busy, a click on a different toggle is undone by posting an uncheck. A click
            // on the running toggle passes on, normally to switch it off.
            if (1 == operationState) {
                int targetId = view.getId();
                if (activeViewId != targetId) {
                    UiUtil.showTip(OperateActivity2.this, "其它操作正在进行。", 0);
                    uiHandler.obtainMessage(MSG_UNCHECK_TOGGLE, view).sendToTarget();
                    return;
                }
            }
            ToggleButton temp = (ToggleButton) view;
            // A toggle switched on while the progress bar is still shown is switched back, and
            // nothing starts.
            if (temp.isChecked() && busy) {
                temp.setChecked(false);
                return;
            }
            // A tap that ClickDebouncer reports as too quick is undone by restoring the toggle's
            // previous checked state.
            if (ClickDebouncer.isRapidTap()) {
                // 忙
                if (temp.isChecked()) {
                    temp.setChecked(false);
                } else {
                    temp.setChecked(true);
                }
                return;
            }
            if (temp.isChecked()) {
                new Thread() {
                    @Override
                    public void run() {
                        // activeViewId is set on the worker thread just before the loop starts.
                        activeViewId = pendingView.getId();
                        runContinuousOperation(pendingView, pendingOperation);
                    }
                }.start();
            } else {
                // Only the flag is cleared. The running loop sees it after its current exchange,
                // then sends the stop packet and unchecks the toggle itself.
                keepOperating = false; // 停止持续操作
            }
        } else {
            UiUtil.showToast(OperateActivity2.this, "系统错误：未定义消费类型。", 0);
        }
    }

    /**
     * One-shot charge on a worker thread: checks the network and the balance, sends one consume
     * request, waits for the reply and validates it. On success it queries the device's usage
     * total, saves a record with quantity 1, subtracts the fee and reports success. A rejected
     * reply's second field selects the error text through AppConstants.getErrorMessage.
     */
    private void runConsumeOperation(View view, ConsumeInfo operation) {
        // 立即操作
        if (null == SmartBizHelper.fetchUserInfo(this)) {
            uiHandler.obtainMessage(101, "网络不给力！请检查网络。").sendToTarget();
            return;
        }

        // 检查余额
        double fee = operation.getFee();
        // For non-negative doubles, the raw bit patterns sort the same way as the values, so this
        // is a balance-below-fee test; a balance of 0.5 against a fee of 1.0 stops here.
        if (Double.doubleToLongBits(balance) < Double.doubleToLongBits(fee)) {
            uiHandler.obtainMessage(101, "当前余额不足，请充值。").sendToTarget();
            return;
        }

        // 等待操作并取返回数据 start
        beginOperation(view);
        // beginOperation has already marked the state busy, so the disconnected case goes through
        // finishOperation to reset it and hide the progress bar.
        if (!isConnected()) {
            finishOperation(view, "设备连接后再操作！");
            return;
        }

        String operCode = operation.getCode();
        // Only the first character of the operation code reaches the library.
        char charValue = operCode.charAt(0);

        // 获取需要发送的数据
        int userId = userInfo.getId();
        double amount = operation.getFee();
        // The fee is truncated to int for the request, so 2.5 is sent as 2, while the balance and
        // the record use the full fee. The returned array holds the trade number first and the
        // request string second.
        String strarray[] = jniInterface.GetConsumeString(charValue, userId, (int) amount);// 交易请求数据包
        String tradeNum = strarray[0];
        // 开始发送请求
        String xx = strarray[1];
        if (!sendData(xx)) {
            finishOperation(view, "连接失败！请重试。");
            return;
        }

        // 获取返回 == 数据也可能为空
        String yy = readResponse();// 获取返回
        // readResponse gives null on timeout, and a blank reply is handled the same way.
        if (yy == null || yy.trim().equals("")) {
            finishOperation(view, "数据超时！请重试。");
            return;
        }

        // 解析获取的数据
        String recData[] = jniInterface.OnRecvHeadString(yy);
        if (recData == null || recData.length == 0) {
            finishOperation(view, "解析返回数据失败！请重试。");
            return;
        }
        // A valid reply has five non-blank fields, the first three equal to 1, 1 and 0; the fifth
        // field is only logged here.
        boolean checkMark = isValidResponse(recData);
        String cmdMark = recData[1];
        String tempValue = recData[4];

        if (checkMark) {  // 操作成功
            String qusage = queryTotalUsage();
            if (qusage == null) { // 查询消费总量失败
                Log.d(TAG___, "getUsedAmonut() faile");
                finishOperation(view, "");
            }

            // 存储操作记录
            Log.d(TAG___, "stop \u6d88\u8d39\u91cf\uff1a" + tempValue);
            Log.d(TAG___, "stop \u6d88\u8d39\u989d\uff1a" + amount);
            Log.d(TAG___, "stop \u67e5\u8be2\u7684\u4f7f\u7528\u603b\u91cf\uff1a" + qusage);
            // The record is saved before the balance is reduced. It carries the device's usage
            // total, or no total when the query returned null.
            savePayRecordWithUsage(operation, tradeNum, qusage);

            // 余额
            balance = DecimalUtils.subtract(balance, operation.getFee());
            // An empty unit clears the operation's unit and triggers the balance refresh on the UI
            // thread.
            updateOperationUsed(operation, "");
            finishOperation(view, "操作成功！");
        } else { // 操作失败
            finishOperation(view, AppConstants.getErrorMessage(cmdMark));
        }
    }

    /**
     * Continuous or timed charge on a worker thread. It sends a first request, then a repeat
     * request each round, until keepOperating is cleared, a limit is reached or an exchange fails.
     * Each reply gives the seconds used, and only the increase since the previous round is
     * charged. Afterwards a stop request fixes the final seconds, the rest is charged, the usage
     * total is queried, and a record is saved if any time was used.
     */
    private void runContinuousOperation(View view, ConsumeInfo operation) {
        // 持续操作
        // 余额不足,不操作
        double fee = operation.getFee();
        // The starting check uses a snapshot of the balance; the loop checks the balance again
        // after every charge.
        double balance_temp = balance;
        if (Double.doubleToLongBits(balance_temp) < Double
                .doubleToLongBits(fee)) {
            uiHandler.obtainMessage(101, "当前余额不足，请充值。").sendToTarget();
            uiHandler.obtainMessage(MSG_UNCHECK_TOGGLE, view).sendToTarget();
            return;
        }
        // 执行操作
        keepOperating = true;
        beginOperation(view);
        if (!isConnected()) {
            abortOperation(view, "设备连接后再操作！");
            return;
        }
        // The key is set again before this run's requests are built.
        jniInterface.SetCommKey(device.getCode_d(), device.getPassword());
        String operCode = operation.getCode();
        char charValue = operCode.charAt(0);

        // 获取需要发送的数据
        int userId = userInfo.getId();
        // The third argument selects the request: 1 for the first request, 2 for the repeats and 0
        // for the stop packet below. Only the first call's trade number is kept for the record.
        String[] strarray = jniInterface.GetConsumeString(charValue, userId, 1);// 第一次请求参数
        String tradeNum = strarray[0];
        String reqData1 = strarray[1];
        String reqData2 = jniInterface.GetConsumeString(charValue, userId, 2)[1];// 重复请求参数数据

        // startTime is the app-side reference that resolveConsumedTime uses to cap device-reported
        // time for type 1.
        long startTime = System.currentTimeMillis();
        double current_amount = 0;
        int usetime = 0;
        double previousAmount = 0;
        int k = 1;
        while (keepOperating) {

            long sTime = System.currentTimeMillis();// 发送req数据包开始时间点
            // From the second round on, the repeat request replaces the first one.
            if (k > 1) {
                reqData1 = reqData2; // 第一次之后发送重复请求
            }
            k++;
            // 发送数据包
            if (!sendData(reqData1)) {
                abortOperation(view, "请重试！");
                break;
            }
            // 获取数据
            String yy = readResponse();// 获取返回
            if (yy == null) {
                abortOperation(view, "请重试！");
                break;
            }
            // 解析数据
            String recData[] = jniInterface.OnRecvHeadString(yy);
            // A failed reply ends the loop. With no fields the toast is a parse error; otherwise
            // the text comes from the second field. The stop packet is still attempted after the
            // loop.
            if (!isValidResponse(recData)) {
                abortOperation(view, recData == null || recData.length == 0 ? "解析返回数据失败！请重试。" : AppConstants.getErrorMessage(recData[1]));
                break;
            }
            String tempValue = recData[4];// 开始或者暂停后的时间（s）
            // usetime is treated as a running total, so consumeAmount is cumulative. Example: fee
            // 1.0 per 60 s and 30 s reported gives 0.50; with 0.30 already charged, 0.20 is
            // subtracted.
            usetime = resolveConsumedTime(operation.getType(), startTime, Integer.parseInt(tempValue));
            Double consumeAmount = calculateAmount(operation, String.valueOf(usetime));
            balance = DecimalUtils.subtract(balance, DecimalUtils.subtract(consumeAmount, previousAmount));
            updateOperationUsed(operation, String.valueOf(usetime));
            previousAmount = consumeAmount;
            current_amount = previousAmount;

            // 检查余额
            if (Double.doubleToLongBits(balance) < Double.doubleToLongBits(fee)) {
                // When the balance is below one interval's fee, the loop stops only once at least
                // one full interval has been used and the pro-rata amount, fee / interval ×
                // seconds, is at least the amount already charged; otherwise it keeps running.
                Double amountNow = fee / operation.getInterval() * usetime;
                if (usetime >= operation.getInterval() && amountNow >= consumeAmount) {
                    abortOperation(view, "当前余额不足，请充值。");
                    break;
                }
            }

            // Reaching the limit ends the loop without a toast, and the stop packet is then sent
            // as usual.
            if (isLimitReached(operation, usetime)) {
                break;
            }
            // Keeps each round to a minimum length, so the device is polled at a steady rate.
            padRequestTime(operation, sTime);
        }// while 结束

        // 发送stop请求包
        String strarray4[] = jniInterface.GetConsumeString(charValue, userId, 0);// 停止包
        Log.d(TAG___, "\u53d1\u9001\u505c\u6b62\u5305...");
        // The stop packet is sent whichever way the loop ended, as long as the link still accepts
        // writes.
        boolean bflag = sendData(strarray4[1]);// 发送停止包
        String qusage = null;
        if (bflag) {
            // 获取数据
            String yy = readResponse();// 获取返回
            if (yy != null && !yy.trim().equals("")) {
                String recData[] = jniInterface.OnRecvHeadString(yy);
                boolean checkMark = isValidResponse(recData);
                if (checkMark) {
                    Log.d(TAG___, "stop ok");
                    String tempValue = recData[4];// 消费的usetime
                    // The stop reply carries the final seconds, which replace the last loop value
                    // before the closing charge.
                    usetime = Integer.parseInt(tempValue);
                    usetime = resolveConsumedTime(operation.getType(), startTime, usetime);
                    current_amount = calculateAmount(operation, String.valueOf(usetime));

                    // Only the part not yet charged in the loop is subtracted; a final 0.55 after
                    // 0.50 already charged takes 0.05.
                    double temp_amount = DecimalUtils.subtract(current_amount, previousAmount);
                    balance = DecimalUtils.subtract(balance, temp_amount);
                    updateOperationUsed(operation, String.valueOf(usetime));

                    qusage = queryTotalUsage();
                    if (qusage == null) {// 没有获取到消费总量
                        abortOperation(view, "");
                    }

                    Log.d(TAG___, "stop \u603b\u6d88\u8d39\u91cf\uff1a" + tempValue);
                    Log.d(TAG___, "stop \u603b\u6d88\u8d39\u989d\uff1a" + current_amount);
                    Log.d(TAG___, "stop \u67e5\u8be2\u7684\u4f7f\u7528\u603b\u91cf\uff1a" + qusage);
                } else {
                    abortOperation(view, "");
                }
            } else {
                abortOperation(view, "");
            }
        } else {
            Log.d(TAG___, "\u53d1\u9001\u505c\u6b62\u5305\u5931\u8d25\uff01");
            abortOperation(view, "");
        }
        // This call runs on every path, so the toggle is unchecked and the idle state restored
        // even after a successful stop exchange.
        abortOperation(view, "");
        // 保存流水
        if (usetime != 0) {
            // No record is written when no seconds were used, for example when the first exchange
            // failed. qusage may be null, and the record then has no usage total.
            savePayRecord(operation, usetime, Double.valueOf(current_amount), tradeNum, qusage);
        }
    }

    /**
     * 是否达到最大使用量(计时操作10000，持续操作1800)
     *
     * @return
     */
    private boolean isLimitReached(ConsumeInfo operation, int usetime) {
        // Limits apply to the seconds in usetime; type 0 or any other type never reaches a limit.
        boolean limitReached = false;
        if (operation.getType() == 2) {
            if (usetime >= 10000) {
                limitReached = true;
            }
        } else if (operation.getType() == 1) {
            if (usetime >= 1800) {
                limitReached = true;
            }
        }
        return limitReached;
    }

    /**
     * 发收包间隔
     *
     * @param sTime 发包时间
     */
    private void padRequestTime(ConsumeInfo operation, long sTime) {
        if (keepOperating) {
            long Time = System.currentTimeMillis() - sTime;
            Log.d("c700", "\u53d1\u6536\u5305\u7528\u65f6sTime = " + Time);
            if (operation.getType() == 2) {//计时操作
                if (Time < 500) {
                    UiUtil.sleep(500 - (int) Time);
                }
            } else if (operation.getType() == 1) {
                if (operation.getCode().equals("I") || operation.getCode().equals("J")) {
                    if (Time < 500) {
                        UiUtil.sleep(500 - (int) Time);
                    }
                } else {
                    if (Time < 1000) {
                        UiUtil.sleep(1000 - (int) Time);
                    }
                }
            }
        }
    }

    /**
     * 更新持续操作或点的使用量
     *
     * @param operation
     * @param unit      用量
     */
    private void updateOperationUsed(ConsumeInfo operation, String unit) {
        // Runs on worker threads. The unit is stored on the operation directly, while the balance
        // refresh waits for uiHandler.
        uiHandler.obtainMessage(MSG_UPDATE_BALANCE).sendToTarget();// 发送消息--更新余额
        operation.setUnit(unit);
        uiHandler.obtainMessage(MSG_SAVE_OPERATION, operation).sendToTarget();
    }

    /**
     * 校验响应结果
     *
     * @param recData
     * @return
     */
    private boolean isValidResponse(String recData[]) {
        // 响应结果数据为空,即接连接失败
        if (recData == null || recData.length == 0) {
            // No fields means sending, reading or parsing failed.
            return false;
        } else {
            // Expects at least five entries; a shorter non-empty array raises
            // ArrayIndexOutOfBoundsException here.
            if (recData[0] == null || recData[1] == null || recData[2] == null
                    || recData[3] == null || recData[4] == null) {
                return false;
            }

            if (recData[0].trim().equals("") || recData[1].trim().equals("")
                    || recData[2].trim().equals("")
                    || recData[3].trim().equals("")
                    || recData[4].trim().equals("")) {
                return false;
            } else {
                Log.d(TAG___, "checkReqmark()");
                Log.d(TAG___, recData[0] + " " + recData[1] + " "
                        + recData[2] + " " + recData[3] + " " + recData[4]);
                // The fields are compared as exact strings; trim is used only for the blank check
                // above.
                if (recData[0].equals("1")) { // 命令标记
                    if (recData[1].equals("1")) { // 命令状态
                        if (recData[2].equals("0")) { // 命令错误ID
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 获取消费总量命令校验响应结果
     *
     * @param recData
     * @return
     */
    private boolean isValidConsumeResponse(String recData[]) {
        // 响应结果数据为空,即接连接失败
        if (recData == null || recData.length == 0) {
            // Same checks as isValidResponse except the first field, which must be "11";
            // queryTotalUsage uses this to accept its usage-total reply.
            return false;
        } else {
            if (recData[0] == null || recData[1] == null || recData[2] == null
                    || recData[3] == null || recData[4] == null) {
                return false;
            }

            if (recData[0].trim().equals("") || recData[1].trim().equals("")
                    || recData[2].trim().equals("")
                    || recData[3].trim().equals("")
                    || recData[4].trim().equals("")) {
                return false;
            } else {
                Log.d(TAG___, "checkReqmark2()");
                Log.d(TAG___, recData[0] + " " + recData[1] + " "
                        + recData[2] + " " + recData[3] + " " + recData[4]);
                if (recData[0].equals("11")) { // 命令标记
                    if (recData[1].equals("1")) { // 命令状态
                        if (recData[2].equals("0")) { // 命令错误ID
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 应用程序端与设备端消费时间以应用程序端为准
     *
     * @param type      消费类型
     * @param startTime :开始消费点操作或持续操作的时间
     * @param usetime   ：一次消费持续操作结束后或一次消费点操作后返回的时间
     * @return 返回时间
     */
    private int resolveConsumedTime(int type, long startTime, int usetime) {
        //对于持续点操作APP端与设备端进行时间对比，以APP端为准
        if (type == 1) {
            // Whole seconds since startTime, truncated, so 10.9 s counts as 10.
            long eTime = System.currentTimeMillis();
            int operatetime = (int) ((eTime - startTime) / 1000);// 已操作的秒数
            Log.d(TAG___, "DEVICE TIME:" + usetime);
            Log.d(TAG___, "APP    TIME:" + operatetime + "+1");
            // Example: started 10 s ago, a device value of 11 is kept, while 13 is replaced by 10.
            // Types other than 1 return the device value unchanged.
            if (usetime > (operatetime + 1)) { // +1表示比APP端多1s也属于正常范围。此时消费时间以APP端时间为准
                Log.d(TAG___, "消费记时错误" + operatetime + "+1");
                usetime = operatetime;
            }
        }
        return usetime;
    }

    /**
     * 获取消费总量
     *
     * @return 查询
     */
    public String queryTotalUsage() {
        // 查询使用总量
        String request = jniInterface.GetHeadString(0, 11, 0, 301985433);
        Log.d(TAG___, "开始查询使用总量...");
        // Uses the same send and read path as the operations, so it clears the reply buffer and
        // needs a live connection. Every failure returns null.
        boolean bflag = sendData(request);
        if (bflag) {
            //获取返回数据
            String yy = readResponse(); //获取返回
            //可能yy=null
            if (yy == null) { //获取查询使用总量数据超时或者为空
                Log.d(TAG___, "查询使用总量-接收数据-返回数据超时或者数据为空！");
                return null;
            } else {
                //解析数据包
                String recData[] = jniInterface.OnRecvHeadString(yy);
                boolean checkMark = isValidConsumeResponse(recData);
                if (checkMark) { // 成功
                    String qusage = recData[4];// 本次消费总量
                    return qusage;
                } else {
                    return null;
                }
            }
        } else {
            Log.d(TAG___, "查询使用总量-发送数据-返回false");
            return null;
        }
    }

    /**
     * 本地保存交易记录并上传
     *
     * @param operation    消费类型
     * @param usetime      持续操作或点的使用量
     * @param amount       消费总金额
     * @param tradeNum     交易流水号
     * @param qusageamount 查询的消费总量
     */
    private void savePayRecord(ConsumeInfo operation, int usetime,
                               Double amount, String tradeNum, String qusageamount) {
        // 存储交易记录到缓存,上传交易记录到后台
        List<PayVO> pays = (List<PayVO>) PreferenceUtil.getObject(OperateActivity2.this, "paylist");
        // Appends to the list cached under "paylist", starting a new list if none exists. It
        // writes the whole list back, passes it to PersonStore, and triggers the upload of pending
        // payments.
        if (pays == null) {
            pays = new ArrayList<PayVO>();
        }
        PayVO payVO = new PayVO();
        payVO.setMac(device.getMac());
        payVO.setOpCode(operation.getCode());
        payVO.setQuantity(usetime);
        if (qusageamount != null) {
            // Integer.parseInt throws NumberFormatException if the total is not a plain integer
            // string; a null total leaves the field unset.
            payVO.setUsed_amount(Integer.parseInt(qusageamount));//查询的消费总量
        }
        payVO.setOpTime(tradeNum);
        payVO.setAmount(amount);
        payVO.setUserId(userInfo.getId());
        pays.add(payVO);
        PreferenceUtil.putObject(OperateActivity2.this, "paylist", pays);
        PersonStore.savePayList(pays);
        SmartBizHelper.uploadPendingPayments(OperateActivity2.this);
    }

    // 保存立即操作的交易记录
    private void savePayRecordWithUsage(ConsumeInfo operation,
                                        String tradeNum, String usage) {
        // 存储交易记录到缓存,上传交易记录到后台
        List<PayVO> pays = (List<PayVO>) PreferenceUtil.getObject(OperateActivity2.this, "paylist");
        if (pays == null) {
            pays = new ArrayList<PayVO>();
        }
        PayVO payVO = new PayVO();
        payVO.setMac(device.getMac());
        payVO.setOpCode(operation.getCode());
        int quantity = 1; // 立即操作的用量为1
        payVO.setQuantity(quantity);
        if (usage != null) {
            payVO.setUsed_amount(Integer.parseInt(usage));// 消费总量
        }
        payVO.setOpTime(tradeNum);
        // The record holds the full fee, while the request carried it truncated to int.
        payVO.setAmount(operation.getFee());
        payVO.setUserId(userInfo.getId());
        pays.add(payVO);
        PreferenceUtil.putObject(OperateActivity2.this, "paylist", pays);
        PersonStore.savePayList(pays);
        SmartBizHelper.uploadPendingPayments(OperateActivity2.this);
    }

    /**
     * operationState is written on the calling worker thread; only the progress display waits for
     * uiHandler.
     */
    private void beginOperation(View view) {
        // 进入忙碌状态
        operationState = 1;
        uiHandler.obtainMessage(MSG_SHOW_PROGRESS, view).sendToTarget();
    }

    /**
     * Ends a one-shot operation: back to idle, an optional toast, and the progress bar hidden. An
     * empty message suppresses the toast.
     */
    private void finishOperation(View view, String msg) {
        operationState = 0;
        if (!msg.equals("")) {
            uiHandler.obtainMessage(101, msg).sendToTarget();
        }
        uiHandler.obtainMessage(MSG_HIDE_PROGRESS, view).sendToTarget();
    }

    /**
     * Like finishOperation, but also posts an uncheck for the toggle, so continuous runs use it on
     * every exit. Calling it again only repeats the same messages.
     */
    private void abortOperation(View view, String msg) {
        operationState = 0;
        if (!msg.equals("")) {
            uiHandler.obtainMessage(101, msg).sendToTarget();
        }
        uiHandler.obtainMessage(MSG_UNCHECK_TOGGLE, view).sendToTarget();
        uiHandler.obtainMessage(MSG_HIDE_PROGRESS, view).sendToTarget();
    }

    /**
     * @param operation
     * @param unit      数量
     */
    private Double calculateAmount(ConsumeInfo operation, String unit) {
        // Charges fee / interval per unit and rounds to two places, half up. A positive quantity
        // that rounds to zero is charged 0.01. Example: fee 1.0, interval 60 and 30 units give
        // 0.50; fee 0.1, interval 3600 and 10 units give 0.00028, which becomes 0.01.
        double _amount = operation.getFee();
        int _interval = operation.getInterval();
        int _unit = Integer.parseInt(unit);
        // An interval of 0 makes the quotient infinite or NaN, and BigDecimal then rejects its
        // string form with NumberFormatException.
        Double consumeAmount = _amount / _interval * _unit;
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(consumeAmount));
        consumeAmount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        if (_unit > 0 && consumeAmount == 0) {
            consumeAmount = 0.01;
        }
        Log.d(TAG___, "单价：" + _amount + "/" + _interval);
        Log.d(TAG___, "总消费量：" + _unit);
        Log.d(TAG___, "总消费额：" + consumeAmount);
        return consumeAmount;
    }

    /**
     * Does nothing while the service is not bound; a successful connect shows up later as the
     * connect broadcast.
     */
    private void reconnectDevice() {
        if (bleService != null) {
            bleService.connect(deviceAddress);
        }
    }

    // 连接状态
    private boolean isConnected() {
        if (true == connected) {
            return true;
        }
        return false;
    }

    /**
     * 断开蓝牙连接
     */
    private void scheduleDisconnect() {
        // The disconnect runs 1500 ms later on a handler for the calling thread, and only if the
        // service is still bound at that moment.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (null != bleService) {
                            connected = false;
                            bleService.disconnect();
                        }
                        Log.d(TAG___, "disConn() 延时=1500ms");
                    }
                }, 1500);
    }

    @Override
    protected void onPause() {
        // 停止持续操作
        super.onPause();
        // Every pause stops a running loop and schedules the disconnect.
        keepOperating = false;
        scheduleDisconnect();
        Log.d(TAG___, "onPause()-->断开连接");
    }

    // 锁屏
    private void onScreenLocked() {
        // 停止持续操作并切断连接
        keepOperating = false;
        scheduleDisconnect();
        Log.d(TAG___, "锁屏-->断开连接");
    }

    // 点击home
    private void onHomePressed() {
        keepOperating = false;
        scheduleDisconnect();
        Log.d(TAG___, "点击HOME-->断开连接");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG___, "onResume()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG___, "onResume()");
    }

    // 亮屏
    private void onScreenOn() {
        Log.d(TAG___, "Screen is on");
    }

    /**
     * Listens for the close-system-dialogs broadcast. A "homekey" reason ends the operation the
     * same way a pause does; other reasons are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";      //home key
        String SYSTEM_RECENT_APPS = "recentapps"; // long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    onHomePressed();
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    //long press 'home' key
                }
            }
        }
    };

    /**
     * 头返回
     *
     * @param view
     */
    public void operatet_back(View view) {
        // Leaving is blocked while an operation is busy, so the running toggle must be stopped
        // first.
        if (1 == operationState) {
            UiUtil.showToast(this, "正在操作中！请先停止后退出。", 0);
            return;
        }
        exitActivity();
    }

    /**
     * 物理键返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while busy only shows a toast; otherwise it leaves through exitActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (1 == operationState) {
                UiUtil.showToast(this, "正在操作中！请先停止后退出。", 0);
                return false;
            }
            exitActivity();
        }
        return false;
    }

    /**
     * Shared by the header back button, the back key and the dialog's exit button. It unregisters
     * gattReceiver, stops the screen observer, drops the service reference, switches the Bluetooth
     * adapter off, returns RESULT_OK and finishes; onDestroy later unbinds the service.
     */
    private void exitActivity() { // 退出
        unregisterReceiver(gattReceiver);
        screenObserver.stop();
        bleService = null;
        BluetoothAdapter.getDefaultAdapter().disable();
        Log.d(TAG___, "onDestroy()");
        setResult(Activity.RESULT_OK);
        finish();
    }


    private final static String TAG___ = "c700";

    /**
     * Lists the four action strings gattReceiver compares against; registering the receiver with
     * this filter in onCreate is what delivers them.
     */
    private static IntentFilter buildGattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Created with the activity, so it runs on the main thread; it only delays the descriptor
     * write in discoverCharacteristics.
     */
    private Handler writeHandler = new Handler();

    /**
     * homeKeyReceiver is registered once in onCreate and unregistered only here, and unbinding
     * releases the service bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        // exitActivity has already unregistered it when the panel was left by its back buttons,
        // and unregisterReceiver then throws.
        try {
            unregisterReceiver(gattReceiver);
        } catch (IllegalArgumentException e) {
        }
        screenObserver.stop();
        unbindService(serviceConnection);
    }

    /**
     * Writes the system screen-off timeout in milliseconds. A refused write, such as one without
     * permission to write settings, is printed and ignored.
     */
    private void setScreenTimeout(int timeout) {
        try {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}
