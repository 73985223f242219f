/*
 * These tests cover the game's billing path, using the billing service that StartGame.launch
 * binds. Each test gets a new service, and that service's catalog lists only gold, at $0.99.
 * Silver is never listed, so it stands for an item Play won't sell. The tests drive getPrice, buy,
 * onActivityResult and getPurchase, then check the return values, the last intent-sender request
 * and the cocos2dcpp log.
 */
package com.dortero.zplusgame;

import static com.dortero.zplusgame.StartGame.billing;
import static com.dortero.zplusgame.StartGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

/** J3 to J6: price, buy, purchase result and owned check through the Play Store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private zplusgame game;

    @Before
    public void launch() {
        game = StartGame.launch();
        // This must run after launch, because launch replaces billing with a new service object; a
        // catalog filled earlier would belong to a service the game never sees.
        billing.catalog.put("gold", "$0.99");
    }

    @Test
    public void priceComesFromTheCatalog() {
        assertEquals("$0.99", game.getPrice("gold"));
        // An unlisted sku is expected to give an empty string, not null.
        assertEquals("", game.getPrice("silver"));
    }

    @Test
    public void buyConsumesOwnedPurchasesThenShowsThePurchaseScreen() throws Exception {
        // Gold is made owned before buying, so a false getPurchase afterwards shows that buy
        // consumed the owned purchase first.
        billing.pay("gold");
        assertTrue(game.buy("gold"));
        assertFalse(game.getPurchase());
        IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        // The purchase screen is expected to start under request code 1002, the same code the
        // onActivityResult tests pass back.
        assertEquals(1002, request.requestCode);
    }

    @Test
    public void buyOfAnItemPlayWontSellStartsNothing() throws Exception {
        // For an uncatalogued sku, getBuyIntent answers RESULT_ITEM_UNAVAILABLE, so buy must
        // return false and start no purchase screen.
        assertFalse(game.buy("silver"));
        assertNull(shadowOf(game).getLastIntentSenderRequest());
    }

    @Test
    public void purchaseResultFinishesTheBuyAndConsumesIt() throws Exception {
        // pay returns the result intent that carries the purchase JSON and its token; the game
        // must log finishbuy(gold) and consume that token.
        game.onActivityResult(1002, Activity.RESULT_OK, billing.pay("gold"));
        assertTrue(logged("cocos2dcpp", "finishbuy(gold)"));
        assertFalse(game.getPurchase());
    }

    @Test
    public void badOrCanceledPurchaseResultFinishesNothing() {
        // A body that isn't JSON, then a cancel: logged matches substrings, so any line containing
        // finishbuy would fail the check.
        game.onActivityResult(1002, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
        game.onActivityResult(1002, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertFalse(logged("cocos2dcpp", "finishbuy"));
    }

    @Test
    public void ownedCheckSeesOnlyPaidItems() throws Exception {
        // A new service owns nothing until pay records a purchase.
        assertFalse(game.getPurchase());
        billing.pay("gold");
        assertTrue(game.getPurchase());
    }
}
