/*
 * Robolectric tests of the Amazon purchase path through GameActivity against a PurchasingManager
 * test double. Its static catalog and paid-item state are reset after each test. idle collects the
 * price and buy calls to native code, then clears the log so each assertion sees only that step's
 * calls.
 */
package com.arellomobile.purchase.amazon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.arellomobile.stickylinky.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {

	private GameActivity start() {
		GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
		// ANDROID_ID is set before init, and the test then expects it as the current user.
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		GameActivity.initAmazonPurchase();
		// Drains and discards the startup log so the first idle() result in a test starts empty.
		idle();
		return a;
	}

	private static List<String> idle() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> m = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("StickyLinkyNative")) {
			// Keeps only SetP… and Buy… lines.
			if (i.msg.startsWith("SetP") || i.msg.startsWith("Buy")) m.add(i.msg);
		}
		ShadowLog.clear();
		return m;
	}

	@After
	public void reset() {
		PurchasingManager.reset();
	}

	@Test
	public void userAndPricesFromStore() {
		// Only 2mana, one of the amazon_purchase_id items, gets a price line, and "1.49" reaches
		// native code as "$1.49"; 9mana yields none.
		PurchasingManager.addCatalogItem("2mana", "1.49");
		PurchasingManager.addCatalogItem("9mana", "7.00");
		GameActivity a = start();
		assertEquals("dev42", a.getCurrentUser());
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(Arrays.asList(
				a.getResources().getStringArray(com.welberex.StickyLinky.R.array.amazon_purchase_id))));
		assertEquals(Arrays.asList("SetPurchasePrice(2mana, $1.49)"), idle());
	}

	@Test
	public void buyOnlyWhenPaidThenRestore() {
		start();
		GameActivity.showPurchaseForAmazon("3mana");
		// An unpaid purchase makes no native call.
		assertEquals(new ArrayList<String>(), idle());
		PurchasingManager.setPaid("3mana");
		GameActivity.showPurchaseForAmazon("3mana");
		assertEquals(Arrays.asList("BuyPurchase(3mana)"), idle());
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		// A purchase-updates request from the beginning replays the owned 3mana as another
		// BuyPurchase.
		assertEquals(Arrays.asList("BuyPurchase(3mana)"), idle());
	}
}
