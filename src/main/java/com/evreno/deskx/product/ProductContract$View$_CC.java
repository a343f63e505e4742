/*
 * Casts an untyped presenter and hands it to the view's setPresenter.
 */
package com.evreno.deskx.product;

public final /* synthetic */ class ProductContract$View$_CC {
    public static void $default$setPresenter(ProductContract.View view, Object obj) {
        view.setPresenter((ProductContract.Presenter) obj);
    }
}
