/*
 * Checks two Utils helpers under Robolectric. isNetAvailable must report a connection only while
 * some network is connected. parseGoods must read a goods XML stream into a map keyed by product
 * ID.
 */
package com.caldador.tap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void netIsAvailableOnlyWhenANetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connectivity reports a connected network, so this passes before
        // anything is changed.
        assertTrue(Utils.isNetAvailable(context));
        // Every network the manager knows is replaced by a disconnected one of the same type, so
        // no connected network remains.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(Utils.isNetAvailable(context));
    }

    @Test
    public void parseGoodsReadsEachGoodAndARepeatedIdReplacesTheEarlier() throws Exception {
        // Three goods where two share id a: the map keeps two entries and the later good wins, so
        // a holds Second and 300.
        String xml = "<goods><good><id>a</id><name>First</name><price>100</price></good>"
                + "<good><id>b</id><name></name><price>200</price></good>"
                + "<good><id>a</id><name>Second</name><price>300</price></good></goods>";
        HashMap<String, GoodInfo> goods = Utils.parseGoods(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(2, goods.size());
        assertEquals("a", goods.get("a").productID);
        assertEquals("Second", goods.get("a").productName);
        assertEquals("300", goods.get("a").price);
        // An empty name element gives a null productName, not an empty string, while the price of
        // the same good is still read.
        assertNull(goods.get("b").productName);
        assertEquals("200", goods.get("b").price);
    }
}
