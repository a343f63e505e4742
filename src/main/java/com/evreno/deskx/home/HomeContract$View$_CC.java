/*
 * Static helper that casts an untyped presenter to HomeContract.Presenter and passes it to
 * setPresenter, throwing ClassCastException for any other type.
 */
package com.evreno.deskx.home;

public final class HomeContract$View$_CC {
    public static void $default$setPresenter(HomeContract.View _this, Object presenter) {
        _this.setPresenter((HomeContract.Presenter) presenter);
    }
}
