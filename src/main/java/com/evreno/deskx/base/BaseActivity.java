/*
 * Base for the app's screens. Each subclass has its context rebuilt with the saved language before
 * creation, its layout from getLayoutResID set in onCreate, and its ButterKnife bindings made
 * after that and released on destroy.
 */
package com.evreno.deskx.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evreno.deskx.utils.AppLanguageUtils;

public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder mUnbinder;

    protected abstract int getLayoutResID();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // Binding must follow setContentView, because the views to bind exist only after
        // inflation.
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
}
