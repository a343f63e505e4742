/*
 * Error screen that shows the device MAC address read from file and offers only two ways out:
 * relaunch the app or exit it.
 */
package com.evreno.deskx.err;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.utils.MacUtils;

public class ErrActivity extends BaseActivity {
  @BindView(R.id.tv_err_mac) TextView tv_err_mac;

  public static void start(Context context) {
    Intent starter = new Intent(context, ErrActivity.class);
    context.startActivity(starter);
  }

  @Override protected int getLayoutResID() {
    return R.layout.activity_err;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tv_err_mac.setText(MacUtils.getMacAddressByFile());
  }

  /**
   * Back is ignored, so only the two buttons leave this screen.
   */
  @Override public void onBackPressed() {

  }

  @OnClick(R.id.btn_err_1)
  void relaunch(){
    AppUtils.relaunchApp();
  }
  @OnClick(R.id.btn_err_2)
  void exit(){
    AppUtils.exitApp();
  }
}
