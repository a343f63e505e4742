/*
 * A settings screen that shows the device MAC address and lets the user pick apps, lock a volume
 * percentage, toggle a skip flag, open the system settings and bind the device to a server.
 * Volume, skip flag and start-app name all live in the SPUtils preference store under the three
 * keys declared here. onCreate loads the stored volume and flag into the views, and onResume
 * refreshes the start-app label. Binding sends the MAC and both text fields to the server on a
 * background thread and, on success, relaunches the app half a second later.
 */
package com.evreno.deskx.set;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.R;
import com.evreno.deskx.apps.AppsActivity;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.utils.MacUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SetActivity extends BaseActivity {
    @BindView(R.id.tv_set_mac)
    TextView tv_set_mac;
    @BindView(R.id.et_set_1)
    EditText et_set_1;
    @BindView(R.id.et_set_2)
    EditText et_set_2;
    @BindView(R.id.et_volume)
    EditText et_volume;
    @BindView(R.id.s_set)
    Switch s_set;
    @BindView(R.id.tv_set_apps2)
    TextView tv_set_apps2;
    @BindView(R.id.btn_set_apps2)
    Button btn_set_apps2;

    /**
     * Preference keys: KEY_VOLUME holds an int percentage, with -1 as the read default meaning
     * never saved; KEY_SKIP holds the switch state; KEY_SAVE holds the start-app name shown in
     * tv_set_apps2.
     */
    public static final String KEY_VOLUME = "KEY_VOLUME";
    public static final String KEY_SKIP = "KEY_SKIP";
    public static final String KEY_SAVE = "KEY_SAVE";

    @OnClick(R.id.btn_set_apps)
    void openApps() {
        AppsActivity.start(-1, false);
    }

    @OnClick(R.id.btn_set_apps2)
    void chooseStartApp() {
        // Differs from openApps only in passing true as the second argument.
        AppsActivity.start(-1, true);
    }

    @OnClick(R.id.btn_set_volume)
    void saveVolume() {
        // The empty check runs before parsing because Integer.valueOf cannot parse an empty
        // string.
        if (StringUtils.isEmpty(et_volume.getText().toString())) {
            ToastUtils.showShort("请填写音量参数！");
            return;
        }
        int vol = Integer.valueOf(et_volume.getText().toString());
        // An entry of 150 is rejected and the field is cleared, while 40 is stored as 40 and
        // toasted as "40%".
        if (vol > 100) {
            ToastUtils.showShort("音量参数范围为0-100");
            et_volume.setText("");
            return;
        }
        ToastUtils.showShort("锁定音量为" + vol + "%");
        SPUtils.getInstance().put(KEY_VOLUME, vol);
    }

    @OnClick(R.id.btn_set_set)
    void openSet() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            // Reached if starting the ACTION_SETTINGS intent throws, for example when no activity
            // handles it; the settings package is then launched directly by name.
            AppUtils.launchApp("com.android.settings");
        }
    }

    @OnClick(R.id.btn_set_ok)
    void setData() {
        // Both fields are required, since they become the uuid and room query parameters.
        if (StringUtils.isEmpty(et_set_1.getText().toString()) || StringUtils.isEmpty(et_set_2.getText().toString())) {
            ToastUtils.showShort("请填写参数！");
            return;
        }
        // Retrofit's execute() blocks until the response arrives, so the request runs off the main
        // thread, where Android forbids network calls.
        new Thread() {
            @Override
            public void run() {
                super.run();
                RoomNumberService roomNumberService =
                        Retrofit2Source.getInstance().createByGson(RoomNumberService.class);
                Result<String> result = null;
                try {
                    // body() is null for a non-2xx response, and a thrown IOException also leaves
                    // result null, so both reach the failure toast below.
                    result = roomNumberService.getRoomNumber(MacUtils.getMacAddressByFile(),
                            et_set_1.getText().toString(), et_set_2.getText().toString()).execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    // The server's message is shown whether or not the binding succeeded.
                    ToastUtils.showShort(result.getMsg());
                    if (result.isSuccessful()) {
                        // The relaunch runs on a further thread after a 500 ms sleep;
                        // relaunchApp(true) restarts the process, so nothing after it in this flow
                        // runs.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                    AppUtils.relaunchApp(true);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else {
                    ToastUtils.showShort("绑定请求失败！");
                }
            }
        }.start();
    }

    /**
     * Retrofit endpoint for binding: the MAC, the first field (as uuid) and the second field (as
     * room) are sent as query parameters of a GET whose JSON is read into Result<String>.
     */
    public interface RoomNumberService {
        @GET("/api/hotel/getChangeHotel.php")
        Call<Result<String>> getRoomNumber(@Query("mac") String mac, @Query("uuid") String uuid,
                                           @Query("room") String room);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mac = getString(R.string.mac_info) + "：\n" + MacUtils.getMacAddressByFile();
        tv_set_mac.setText(mac);
        // A value of -1 means nothing was saved, and the field is left empty.
        int vol = SPUtils.getInstance().getInt(KEY_VOLUME, -1);
        if (vol != -1) {
            et_volume.setText(String.valueOf(vol));
        }
        boolean isSkip = SPUtils.getInstance().getBoolean(KEY_SKIP, false);
        if (isSkip) {
            // The stored state is applied before the listener is attached, so restoring it writes
            // nothing back.
            s_set.setChecked(true);
        }
        s_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is written to preferences at once; no save button is involved.
                if (isChecked) {
                    SPUtils.getInstance().put(KEY_SKIP, true);
                } else {
                    SPUtils.getInstance().put(KEY_SKIP, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than in onCreate, so a name saved while another screen was
        // in front shows on return; with nothing stored the label ends in an empty name.
        String name = "自启应用：" + SPUtils.getInstance().getString(KEY_SAVE, "");
        tv_set_apps2.setText(name);
    }
}
