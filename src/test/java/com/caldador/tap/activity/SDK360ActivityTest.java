package com.caldador.tap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.downjoy.Downjoy;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SDK360ActivityTest {
    private ActivityController<SDK360Activity> controller;
    private SDK360Activity activity;

    @Before
    public void launch() {
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(SDK360Activity.class).setup();
        activity = controller.get();
    }

    private HashMap<String, GoodInfo> products() throws Exception {
        java.lang.reflect.Field table = SDK360Activity.class.getDeclaredField("productTable");
        table.setAccessible(true);
        @SuppressWarnings("unchecked")
        HashMap<String, GoodInfo> goods = (HashMap<String, GoodInfo>) table.get(activity);
        return goods;
    }

    @Test
    public void startLoadsTheCatalogueAndSetsTheSdkUp() throws Exception {
        HashMap<String, GoodInfo> goods = products();
        assertEquals(3, goods.size());
        GoodInfo gold = goods.get("tap.gold.60");
        assertEquals("60 Gold", gold.productName);
        assertEquals("600", gold.price);
        assertEquals("Monthly VIP", goods.get("tap.vip.month").productName);
        assertEquals("3000", goods.get("tap.gold.300").price);

        Downjoy sdk = SDK360Activity.sDownjoy;
        assertNotNull(sdk);
        assertEquals(Arrays.asList("getInstance", "YOUR_MERCHANT_ID", "YOUR_APP_ID", "1", "YOUR_APP_KEY"),
                sdk.calls.get(0));
        assertNotNull(sdk.logoutListener);
        assertSame(activity, SDK360Activity.sCurrentActivity);
    }
}
