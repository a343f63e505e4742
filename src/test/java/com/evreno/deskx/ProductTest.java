/*
 * Checks the product screen opened from home tile 3: its menu list, the product grid for the
 * selected menu, and the details panel shown when a product is clicked. open waits until the first
 * menu's two products are listed, while shown and text read visible texts by view id. The tests
 * cover English and Chinese names, a recreated activity, cached data across openings, and menus
 * delivered from a background thread.
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import box.TvBox;

import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.index.IndexActivity;
import com.evreno.deskx.product.Menu;
import com.evreno.deskx.product.ProductActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

public class ProductTest extends BoxTest {
    private ProductActivity products;

    /** Opens the products from their home tile and waits for the first menu's products. */
    private void open() {
        tile(3);
        products = reach(ProductActivity.class);
        assertTrue(TvBox.waitFor(() -> shown(R.id.vg_product).size() == 2));
    }

    private List<String> shown(int id) {
        return TvBox.texts(products.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) products.findViewById(id)).getText().toString();
    }

    @Test
    public void menusProductsAndDetailsShow() {
        home(HomeActivity.class);
        open();
        assertEquals(Arrays.asList("Room service", "Laundry"), shown(R.id.vg_menu));
        assertEquals("Room service", text(R.id.tv_product_title));
        assertEquals("Hotline: 8001", text(R.id.tv_product_phone));
        // Each product cell joins name and price with a newline.
        assertEquals(Arrays.asList("Chinese breakfast\n¥58", "Fruit platter\n¥88"), shown(R.id.vg_product));

        VerticalGridView grid = products.findViewById(R.id.vg_product);
        // Clicks the second product through its view holder, which exists only for rows already
        // bound.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, products.findViewById(R.id.fl_product_content).getVisibility());
        assertEquals("Fruit platter", text(R.id.tv_product_c));
        assertEquals("Price: ¥88", text(R.id.tv_product_price));
        assertEquals("Fruit of the season", text(R.id.tv_product_content));

        // While the details are open any other key toasts the hint, and back closes them.
        TvBox.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Press back to close the details", toast());
        assertEquals(View.VISIBLE, products.findViewById(R.id.fl_product_content).getVisibility());
        TvBox.press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, products.findViewById(R.id.fl_product_content).getVisibility());
        // Back closes only the details and leaves this screen in front.
        assertTrue(TvBox.front() == products);

        // Another menu replaces the products; this one has no hotline.
        ((VerticalGridView) products.findViewById(R.id.vg_menu)).setSelectedPosition(1);
        // Selecting the second menu reloads the grid with its single product, so the wait is on
        // the list content.
        assertTrue(TvBox.waitFor(() -> shown(R.id.vg_product).equals(Collections.singletonList("Shirt, washed and ironed\n¥30"))));
        assertEquals("Laundry", text(R.id.tv_product_title));
        // Without a hotline the label is emptied entirely rather than left without a number.
        assertEquals("", text(R.id.tv_product_phone));
    }

    @Test
    public void chineseNamesShowAfterChoosingChinese() {
        TvBox.powerOn();
        // Choosing Chinese on the welcome screen switches the menu names, the hotline label and
        // the product names.
        reach(IndexActivity.class).findViewById(R.id.tv_index_ch).performClick();
        open();
        assertEquals(Arrays.asList("客房送餐", "洗衣服务"), shown(R.id.vg_menu));
        assertEquals("服务热线：8001", text(R.id.tv_product_phone));
        assertEquals("中式早餐\n¥58", shown(R.id.vg_product).get(0));
    }

    @Test
    public void aRecreatedScreenShowsItsMenusAgain() {
        home(HomeActivity.class);
        open();
        ProductActivity old = products;
        // recreate builds a new instance, so the test waits for the front to change before
        // checking the new one's menus.
        old.recreate();
        assertTrue(TvBox.waitFor(() -> TvBox.front() != old));
        products = reach(ProductActivity.class);
        assertTrue(TvBox.waitFor(() -> shown(R.id.vg_menu).equals(Arrays.asList("Room service", "Laundry"))));
    }

    @Test
    public void theSameDataVersionUsesTheCachedMenusAndProducts() {
        home(HomeActivity.class);
        open();
        // Back returns home and open runs again; exactly one request for each list shows the
        // second opening used cached data.
        TvBox.press(KeyEvent.KEYCODE_BACK);
        open();
        assertEquals(1, requested("/api/hotel/getProductGroup.php"));
        assertEquals(1, requested("/api/hotel/getProductList.php"));
    }

    @Test
    public void menusArrivingOnAnotherThreadReachTheViewsOnTheMainThread() throws Exception {
        home(HomeActivity.class);
        open();
        Menu menu = new Menu();
        menu.setNameen("Spa");
        Thread io = new Thread(() -> products.setMenuList(Collections.singletonList(menu)));
        io.start();
        io.join();
        // Right after join the adapter still holds the two old menus, so setMenuList posts the
        // update to the main thread instead of applying it at once.
        assertEquals(2, ((VerticalGridView) products.findViewById(R.id.vg_menu)).getAdapter().getItemCount());
        // Running the main looper applies the posted update, after which only the new menu is
        // listed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TvBox.waitFor(() -> shown(R.id.vg_menu).equals(Collections.singletonList("Spa"))));
    }
}
