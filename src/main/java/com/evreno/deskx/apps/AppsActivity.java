/*
 * Grid screen of app tiles with two sources. With group id -1 it fills the grid from launchable
 * apps installed on the box. Otherwise it fetches the group's list from the server with the device
 * MAC, retrying on failure, and shows a toast if the reply is bad or the request fails. A click
 * starts or installs a server app, stores the package as the auto-start choice in select mode, or
 * launches an installed app directly. Any pending request is disposed on destroy.
 */
package com.evreno.deskx.apps;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.home.AppBean;
import com.evreno.deskx.home.AppsPresenter;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.network.RetryWhen;
import com.evreno.deskx.set.SetActivity;
import com.evreno.deskx.utils.MacUtils;
import com.evreno.deskx.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 应用列表：groupId 为 -1 时列出盒子上安装的应用，select 为 true 时点击选择自启应用；
 * 否则列出服务器上该应用合集的应用
 */
public class AppsActivity extends BaseActivity implements OnItemViewClickedListener {
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_SELECT = "select";
    private int mGroupId;
    private ArrayObjectAdapter mAdapter;
    private Disposable disposable;

    public static void start(int groupId, boolean select) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GROUP_ID, groupId);
        bundle.putBoolean(KEY_SELECT, select);
        ActivityUtils.startActivity(bundle, AppsActivity.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VerticalGridView vg_apps = findViewById(R.id.vg_apps);
        // AppsPresenter draws the tiles and ItemBridgeAdapter feeds them to the leanback grid. A
        // focused tile zooms by the medium factor, and no dimmer is used.
        mAdapter = new ArrayObjectAdapter(new AppsPresenter(this));
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(mAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        vg_apps.setAdapter(itemBridgeAdapter);

        // -1 is both the default when no extra is given and the marker for the local list.
        // onItemClicked relies on the same value.
        mGroupId = getIntent().getIntExtra(KEY_GROUP_ID, -1);
        if (mGroupId == -1) {
            // The local list is built synchronously, so this branch creates no request and leaves
            // disposable null.
            mAdapter.addAll(0, getInstalledApps());
            return;
        }
        disposable = Retrofit2Source.getInstance().createByGson(AppGroupService.class)
                .getAppGroup(mGroupId, MacUtils.getMacAddressByFile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(result -> {
                    // A success code with null data is still treated as a parse failure. Items are
                    // inserted starting at index 0 of the empty adapter.
                    if (result.isSuccessful() && result.getData() != null) {
                        mAdapter.addAll(0, result.getData());
                    } else {
                        ToastUtils.showShort("应用数据解析异常！");
                    }
                }, e -> {
                    LogUtils.e(e);
                    ToastUtils.showShort("应用数据请求失败！");
                });
    }

    /**
     * 盒子上可以启动的应用，不含本应用
     */
    private List<AppBean> getInstalledApps() {
        // Only activities answering MAIN with the LAUNCHER category are listed. A package with
        // several launcher activities therefore appears once per activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppBean> list = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            // The box's own entry is skipped, so it can neither open itself nor pick itself as the
            // auto-start app.
            if (packageName.equals(getPackageName())) {
                continue;
            }
            String name = info.loadLabel(getPackageManager()).toString();
            AppBean appBean = new AppBean();
            // Both name fields get the system label, because an installed app offers only that one
            // label here.
            appBean.setNamech(name);
            appBean.setNameen(name);
            appBean.setPackagename(packageName);
            appBean.setType(1);
            list.add(appBean);
        }
        return list;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        AppBean appBean = (AppBean) item;
        // Server items go through Utils.startApp, which checks the install and the version before
        // launching or downloading. Local items launch directly unless the screen was opened in
        // select mode.
        if (mGroupId != -1) {
            Utils.startApp(this, appBean);
        } else if (getIntent().getBooleanExtra(KEY_SELECT, false)) {
            // Select mode saves the package under the settings auto-start key and closes,
            // launching nothing.
            SPUtils.getInstance().put(SetActivity.KEY_SAVE, appBean.getPackagename());
            finish();
        } else {
            AppUtils.launchApp(appBean.getPackagename());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface AppGroupService {
        @GET("/api/hotel/getAppGroup.php")
        Observable<Result<List<AppBean>>> getAppGroup(@Query("id") int id, @Query("mac") String mac);
    }
}
