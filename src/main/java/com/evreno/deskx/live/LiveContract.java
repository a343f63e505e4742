/*
 * Pairs the live screen's view callbacks with its presenter operations. getData(version, id) loads
 * channels and hands them back through View.setData, while stopGet and onDestroy cancel a load in
 * progress.
 */
package com.evreno.deskx.live;

import com.evreno.deskx.base.BasePresenter;
import com.evreno.deskx.base.BaseView;

import java.util.List;

public interface LiveContract {
    interface View extends BaseView<Presenter> {
        void setPresenter(Presenter presenter);
        void initView();
        void setData(List<?> list);
    }

    interface Presenter extends BasePresenter {
        void onCreate();
        void getData(int version, int id);//版本验证
        void stopGet();
        void onDestroy();
    }
}
