/*
 * Robolectric tests of Google Play billing through GameActivity. A MarketBillingService test
 * double is bound under the com.android.vending component. Outcomes are read from counts of exact
 * log messages under three tags and from the purchase database. Billing answers arrive
 * asynchronously, so steps wait with await instead of asserting right after a call.
 */
package com.arellomobile.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import com.android.vending.billing.MarketBillingService;
import com.arellomobile.stickylinky.GameActivity;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
    private static final String TAG = "PurchaseHandler", NATIVE = "StickyLinkyNative", FLURRY = "FlurryAgent";

    /**
     * Counts exact-text matches only, so a message with extra spaces or other wording is not
     * counted.
     */
    private static long count(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each time, so about 10 s
     * at most. It then asserts the condition, which fails the test if it never came true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ActivityController<GameActivity> startWithStore() {
        // Binding to the store component returns the test service's binder; the last test leaves
        // this out to get no billing service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", MarketBillingService.class.getName()),
                Robolectric.setupService(MarketBillingService.class).onBind(null));
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Reads a private field by reflection; getDeclaredField sees only fields declared on the
     * object's own class, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Marks id as paid for the next purchase, starts it, and waits until its success event has
     * been logged exactly once.
     */
    private static void buy(String id, String success) throws Exception {
        MarketBillingService.setNextPurchasePaid(id);
        GameActivity.showPurchaseForAndroid(id);
        await(() -> count(FLURRY, "logEvent(" + success + ")") == 1);
    }

    @Test
    public void purchaseIsCancelledUnlessPaid() throws Exception {
        GameActivity a = startWithStore().get();
        GameActivity.showPurchase("1mana");
        // A second request within 3 s is ignored, so only one showPurchase line is logged.
        GameActivity.showPurchase("1mana"); // within 3 s: ignored
        // Without setNextPurchasePaid the dialog is dismissed, and nothing reaches native code or
        // the database.
        await(() -> count(TAG, "Product: 1mana; Activity: dismissed purchase dialog") == 1);
        assertEquals(1, count(TAG, "showPurchase(1mana)"));
        assertEquals(0, count(NATIVE, "BuyPurchase(1mana)"));
        assertEquals(0, new PurchaseDatabase(a).queryAllPurchasedItems().getCount());

        buy("1mana", "IAP_Mana1_Success");
        assertEquals(1, count(NATIVE, "BuyPurchase(1mana)"));
        assertEquals(1, count(FLURRY, "logEvent(IAP_Mana1_Buy)"));
        assertEquals(1, new PurchaseDatabase(a).queryAllPurchasedItems().getCount());

        // The expected success text is matched exactly, including its space.
        buy("5mana", "Unlock_ Success");
        assertEquals(1, count(NATIVE, "BuyPurchase(5mana)"));
        // One Tap and one Buy event, two in total.
        assertEquals(2, count(FLURRY, "logEvent(Unlock_Tap)") + count(FLURRY, "logEvent(Unlock_Buy)"));
        assertEquals(0, count(FLURRY, "logEvent(IAP_FullGame_Buy)"));
    }

    @Test
    public void restoresOnceAndReadsOwnedItemsBack() throws Exception {
        ActivityController<GameActivity> first = startWithStore();
        // Waits until the first-launch restore has marked the database initialised in the
        // activity's preferences before buying.
        await(() -> first.get().getPreferences(0).getBoolean("db_initialized", false));
        buy("2mana", "IAP_Mana2_Success");
        // The first instance is destroyed; the second must rebuild its owned items from stored
        // state.
        first.pause().stop().destroy();

        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The set is read live, so await sees it fill while the second activity loads.
        Set<?> owned = (Set<?>) field(field(second, "purchaseHandler"), "mOwnedItems");
        await(() -> owned.contains("2mana"));
        MarketBillingService.setNextPurchasePaid("2mana");
        GameActivity.showPurchaseForAndroid("2mana");
        // Buying an owned item again still reaches native code (two calls in total) but logs no
        // second success event. The restore ran only once across both launches.
        await(() -> count(NATIVE, "BuyPurchase(2mana)") == 2);
        assertEquals(1, count(FLURRY, "logEvent(IAP_Mana2_Success)"));
        assertEquals(1, count(TAG, "Restoring transactions"));
    }

    @Test
    public void pricesReachNativeSide() {
        startWithStore();
        // One price line per product reaches native code, in the listed order.
        GameActivity.initAmazonPurchase();
        assertEquals(Arrays.asList("SetPurchasePrice(1mana, $0.99)", "SetPurchasePrice(2mana, $1.99)",
                "SetPurchasePrice(3mana, $2.99)", "SetPurchasePrice(4mana, $3.99)", "SetPurchasePrice(5mana, $4.99)"),
                ShadowLog.getLogsForTag(NATIVE).stream().map(l -> l.msg)
                        .filter(m -> m.startsWith("SetPurchasePrice")).collect(Collectors.toList()));
    }

    @Test
    public void withoutStoreBillingIsUnsupportedAndNothingIsBought() throws Exception {
        // No store service is registered, so the request returns RESULT_SERVICE_UNAVAILABLE,
        // billing is reported unsupported, and no restore is attempted.
        Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity.showPurchaseForAndroid("1mana");
        await(() -> count(TAG, "Product: 1mana; Activity: request purchase returned RESULT_SERVICE_UNAVAILABLE") == 1);
        assertEquals(1, count(TAG, "BILLING NOT SUPPORTED ID"));
        assertEquals(0, count(TAG, "Restoring transactions"));
    }
}
