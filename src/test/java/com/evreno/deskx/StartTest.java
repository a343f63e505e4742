package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import box.TvBox;

import com.evreno.deskx.err.ErrActivity;
import com.evreno.deskx.utils.MacUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutServerTheErrorScreenShowsTheMac() {
        TvBox.powerOn();
        assertTrue(TvBox.waitFor(() -> TvBox.front() instanceof ErrActivity));
        TextView mac = TvBox.front().findViewById(R.id.tv_err_mac);
        assertEquals(MacUtils.getMacAddressByFile(), mac.getText().toString());
    }
}
