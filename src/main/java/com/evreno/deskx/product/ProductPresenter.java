/*
 * Loads the menu list and the product list for a given ids string, either from a SharedPreferences
 * cache or from the server, and hands the result to the view. Each list is cached under a key
 * ending in its ids, together with a version number, and the cache is used only when that version
 * equals the caller's currentVersion. Network calls run and report on io threads and retry through
 * RetryWhen. Each call keeps its Disposable so that a newer request, stopGet or onDestroy can
 * cancel the older one.
 */
package com.evreno.deskx.product;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.network.RetryWhen;
import com.evreno.deskx.utils.JsonUtils;
import com.evreno.deskx.utils.MacUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ProductPresenter implements ProductContract.Presenter {
    private final ProductContract.View mView;
    /**
     * Key prefixes with the ids string appended: for ids "3,5" the menu list is stored under
     * "KEY_MENU_DATA3,5" and its version under "KEY_MENU_DATA_VERSION3,5".
     */
    private static final String KEY_MENU_DATA_VERSION = "KEY_MENU_DATA_VERSION";
    private static final String KEY_MENU_DATA = "KEY_MENU_DATA";
    private static final String KEY_PRODUCT_DATA_VERSION = "KEY_PRODUCT_DATA_VERSION";
    private static final String KEY_PRODUCT_DATA = "KEY_PRODUCT_DATA";
    /**
     * At most one menu subscription and one product subscription are tracked, because each new
     * subscribe disposes the previous one.
     */
    private Disposable menuDisposable;
    private Disposable productDisposable;

    ProductPresenter(ProductContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    /**
     * Empty; this screen loads through getMenuList and getProductList.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void getData(int currentVersion) {

    }

    /**
     * Created on first network use and kept until onDestroy.
     */
    private MenuService menuService;

    public interface MenuService {
        @GET("/api/hotel/getProductGroup.php")
        Observable<Result<List<Menu>>> getMenuList(@Query("ids") String ids, @Query("mac") String mac);
    }

    @Override
    public void getMenuList(int currentVersion, String ids) {
        // -1 means nothing is cached; the cache is used when its version equals currentVersion.
        int version = SPUtils.getInstance().getInt(KEY_MENU_DATA_VERSION + ids, -1);

        // With a cached version of 4 and currentVersion 4, the stored JSON is parsed; a parse that
        // gives null or an empty list falls through to the network, as does any version mismatch.
        if (version == currentVersion) {
            List<Menu> data = JsonUtils.jsonStringToList(SPUtils.getInstance().getString(KEY_MENU_DATA + ids, ""), Menu.class);
            if (data != null && data.size() > 0) {
                mView.setMenuList(data);
                return;
            }
        }

        if (menuService == null) {
            menuService = Retrofit2Source.getInstance().createByGson(MenuService.class);
        }

        // The ids and the MAC address read by MacUtils go out as query parameters. Both
        // subscribeOn and observeOn use io, so onNext and the view calls run off the main thread;
        // onTerminateDetach drops the links between source and observer once the stream ends or is
        // disposed.
        menuService
                .getMenuList(ids, MacUtils.getMacAddressByFile())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(new Observer<Result<List<Menu>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A request started while another is running cancels the older one, so
                        // only the newest reply reaches the view.
                        if (menuDisposable != null && !menuDisposable.isDisposed()) {
                            menuDisposable.dispose();
                            menuDisposable = null;
                        }
                        menuDisposable = d;
                    }

                    @Override
                    public void onNext(Result<List<Menu>> result) {
                        // A failed result, null data or an empty list shows a toast and leaves
                        // both the view and the cache untouched.
                        if (result.isSuccessful() && result.getData() != null && result.getData().size() > 0) {
                            List<Menu> menus = result.getData();
                            mView.setMenuList(menus);

                            // The server's msg carries the data version; if it is not a number,
                            // the parse throws, the new data stays cached under the old version,
                            // and the cache is skipped next time unless that old version matches.
                            SPUtils.getInstance().put(KEY_MENU_DATA + ids, JsonUtils.toJson(menus));
                            try {
                                SPUtils.getInstance().put(KEY_MENU_DATA_VERSION + ids, Integer.valueOf(result.getMsg()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort("菜单数据解析异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs and shows a toast; the view is not called, so its lists stay as
                        // they were.
                        LogUtils.e(e);
                        ToastUtils.showShort("菜单数据请求失败！");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });
    }

    private ProductService productService;

    public interface ProductService {
        @GET("/api/hotel/getProductList.php")
        Observable<Result<List<Product>>> getProductList(@Query("ids") String ids, @Query("mac") String mac);
    }

    @Override
    public void getProductList(int currentVersion, String ids) {
        // Same cache and network steps as getMenuList, using the product keys and ProductService.
        int version = SPUtils.getInstance().getInt(KEY_PRODUCT_DATA_VERSION + ids, -1);

        if (version == currentVersion) {
            List<Product> data = JsonUtils.jsonStringToList(SPUtils.getInstance().getString(KEY_PRODUCT_DATA + ids, ""), Product.class);
            if (data != null && data.size() > 0) {
                mView.setProductList(data);
                return;
            }
        }

        if (productService == null) {
            productService = Retrofit2Source.getInstance().createByGson(ProductService.class);
        }

        productService
                .getProductList(ids, MacUtils.getMacAddressByFile())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(new Observer<Result<List<Product>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (productDisposable != null && !productDisposable.isDisposed()) {
                            productDisposable.dispose();
                            productDisposable = null;
                        }
                        productDisposable = d;
                    }

                    @Override
                    public void onNext(Result<List<Product>> result) {
                        if (result.isSuccessful() && result.getData() != null && result.getData().size() > 0) {
                            List<Product> products = result.getData();
                            mView.setProductList(products);

                            SPUtils.getInstance().put(KEY_PRODUCT_DATA + ids, JsonUtils.toJson(products));
                            try {
                                SPUtils.getInstance().put(KEY_PRODUCT_DATA_VERSION + ids, Integer.valueOf(result.getMsg()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort("菜单数据解析异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("菜单数据请求失败！");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });
    }

    @Override
    public void stopGet() {
        // Only disposes; the services stay, so later requests reuse them.
        if (menuDisposable != null && !menuDisposable.isDisposed()) {
            menuDisposable.dispose();
            menuDisposable = null;
        }
        if (productDisposable != null && !productDisposable.isDisposed()) {
            productDisposable.dispose();
            productDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        if (menuDisposable != null && !menuDisposable.isDisposed()) {
            menuDisposable.dispose();
            menuDisposable = null;
        }
        // The services are dropped as well, so any later request builds them again.
        menuService = null;
        if (productDisposable != null && !productDisposable.isDisposed()) {
            productDisposable.dispose();
            productDisposable = null;
        }
        productService = null;
    }
}
