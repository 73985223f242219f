/*
 * Stand-in for the Play Store's billing service. Its host fills the catalog (sku to price);
 * nothing is owned until pay(sku), a test's own call, records a purchase the way Play's purchase
 * screen would.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** sku to price, as the host sells them. */
    public final Map<String, String> catalog = new LinkedHashMap<String, String>();
    /** purchase token to sku. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private final Context context;
    private int purchases;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        // Play's details also carry title, description and type; here only productId and price.
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalog.containsKey(sku)) {
                details.add(json("productId", sku, "price", catalog.get(sku)));
            }
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // Play answers an already-owned sku with code 7; this lets an owned sku be bought again.
        if (!catalog.containsKey(sku)) {
            return response(RESULT_ITEM_UNAVAILABLE);
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending").putExtra("sku", sku);
        Bundle result = response(RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen,
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> purchaseData = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            skus.add(purchase.getValue());
            // The JSON holds only productId and purchaseToken, with no orderId, time or state.
            purchaseData.add(purchaseData(purchase.getValue(), purchase.getKey()));
            // Play signs each purchase with the app's key; here the signature is empty.
            signatures.add("");
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        result.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** Records a purchase of sku and returns the result intent that Play sends to the game. */
    public Intent pay(String sku) {
        String token = "token-" + (++purchases);
        owned.put(token, sku);
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData(sku, token))
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String purchaseData(String sku, String token) {
        return json("productId", sku, "purchaseToken", token);
    }

    private static String json(String key1, String value1, String key2, String value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
