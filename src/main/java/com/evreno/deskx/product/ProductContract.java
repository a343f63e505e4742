/*
 * Pairs the product screen's view and presenter: the presenter fetches menus and products and
 * pushes them into the view, which also opens and closes the product detail panel.
 */
package com.evreno.deskx.product;

import com.evreno.deskx.base.BasePresenter;
import com.evreno.deskx.base.BaseView;

import java.util.List;

public interface ProductContract {
    interface View extends BaseView<Presenter> {
        @Override
        void setPresenter(Presenter presenter);

        @Override
        void initView();

        void setMenuList(List<?> entities);

        void setProductList(List<?> entities);

        void onClickProduct(Object item);

        void backListView();
    }

    interface Presenter extends BasePresenter {
        @Override
        void onCreate();

        @Override
        void getData(int currentVersion);

        void getMenuList(int currentVersion, String ids);

        void getProductList(int currentVersion, String ids);

        /**
         * Cancels requests still running without dropping the services.
         */
        void stopGet();

        @Override
        void onDestroy();
    }
}
