/*
 * Drives GameGPay's API with ShadowNativeBridge answering for NativeBridge, and records the
 * PayCallbackEx calls as strings in events so each test can assert their order. Results arrive
 * through the main looper, so every check follows idle or idleFor. The tests run in name order
 * because InitManager keeps ready and its queue across tests, so a_ leaves the SDK initialized for
 * b_ and c_.
 */
package com.ralbevan.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pyse.shkjlsaljwt.emr.evsybums.bridge.ShadowNativeBridge;
import pyse.shkjlsaljwt.emr.evsybums.init.InitManager;
import pyse.shkjlsaljwt.emr.evsybums.storage.TokenStore;

/**
 * The SDK as a game calls it. Its singletons live for the whole run, so the steps made before init
 * come first, in a_.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameGPayTest {
    private final GamePayApi api = GameGPay.getAPI();
    private final List<String> events = new ArrayList<String>();
    /**
     * Built but never created, and the pay calls in these tests accept it as it is.
     */
    private final Activity activity = Robolectric.buildActivity(TokenStore.class).get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final GamePayApi.PayCallbackEx recorder = new GamePayApi.PayCallbackEx() {
        public void onPaymentBegan() {
            events.add("began");
        }

        public void onPaymentTRX(String trx) {
            events.add("trx");
        }

        public void onResult(int rc, String msg) {
            events.add("rc " + rc);
        }
    };

    @Test
    public void a_callsBeforeInitFailOrWaitUntilInitSucceeds() {
        // Before init, pay answers -2001 at once, with no onPaymentBegan.
        api.pay(activity, "gem_100", recorder);
        idle();
        assertEquals(Arrays.asList("rc -2001"), events);

        List<List<GamePayItem>> lists = new ArrayList<List<GamePayItem>>();
        api.listPayItems(items -> lists.add(items));
        int[] rc = {99};
        // The empty key is refused, so ready stays false, and after two seconds the list request
        // made above still has no answer.
        api.initSdk(RuntimeEnvironment.getApplication(), "", code -> rc[0] = code);
        assertEquals(ShadowNativeBridge.REFUSED, rc[0]);
        assertFalse(InitManager.getInstance().isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lists.isEmpty());

        // A valid key returns 0 and replays the held list request, which answers once with the
        // catalog in its order.
        api.initSdk(RuntimeEnvironment.getApplication(), "avalon-key", code -> rc[0] = code);
        assertEquals(0, rc[0]);
        assertTrue(InitManager.getInstance().isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, lists.size());
        List<String> found = new ArrayList<String>();
        for (GamePayItem item : lists.get(0)) {
            found.add(item.getId() + "=" + item.getPrice());
        }
        assertEquals(Arrays.asList("gem_100=0.99", "gem_550=4.99", "gem_1200=9.99"), found);
    }

    @Test
    public void b_getPayItemGivesTheItemAskedForOrNull() {
        List<GamePayItem> items = new ArrayList<GamePayItem>();
        // The answers come in request order, and the unknown id gives a null item rather than no
        // call.
        api.getPayItem("gem_550", item -> items.add(item));
        api.getPayItem("gem_9", item -> items.add(item));
        idle();
        assertEquals(2, items.size());
        assertEquals("gem_550", items.get(0).getId());
        assertEquals("4.99", items.get(0).getPrice());
        assertTrue(items.get(0).verify());
        assertNull(items.get(1));
    }

    @Test
    public void c_payReportsUnpaidThenTooSoonThenPaid() throws InterruptedException {
        // The first attempt goes unpaid: began, then the unpaid code, with no transaction id.
        api.pay(activity, "gem_100", recorder);
        idle();
        assertEquals(Arrays.asList("began", "rc " + ShadowNativeBridge.UNPAID), events);

        events.clear();
        // An immediate retry is refused as too soon with -1001, before any began.
        api.pay(activity, "gem_100", recorder);
        idle();
        assertEquals(Arrays.asList("rc -1001"), events);

        events.clear();
        // With paid set, a real ten-second wait clears the too-soon check here. The finally block
        // resets the static paid flag so that no later test sees it.
        ShadowNativeBridge.setPaid(true);
        try {
            Thread.sleep(10_000);
            api.pay(activity, "gem_100", recorder);
            idle();
        } finally {
            ShadowNativeBridge.setPaid(false);
        }
        assertEquals(Arrays.asList("began", "trx", "rc 0"), events);
    }

    @Test
    public void tokenStoreOpens() {
        // A full setup must attach the decor view to a window.
        assertTrue(Robolectric.buildActivity(TokenStore.class).setup().get().getWindow().getDecorView().isAttachedToWindow());
    }
}
