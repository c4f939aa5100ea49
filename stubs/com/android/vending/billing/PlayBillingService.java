// Stand-in for Google Play's billing service (com.android.vending), which the anjlab billing
// library binds to. It answers unpaid: billing is supported, nothing is owned, and every buy request
// is refused with an error response. Only a test's own call to own() makes a product owned.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PlayBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;

    private final List<String> owned = new ArrayList<>();

    public void own(String productId) {
        owned.add(productId);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        return response(RESULT_ERROR);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_ERROR);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return response(RESULT_ERROR);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return response(RESULT_ERROR);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Subscriptions and any other type give an empty list. The continuation token is ignored
        // and none is ever returned, unlike Play, which can split a long purchase list across
        // pages.
        if ("inapp".equals(type)) {
            for (String productId : owned) {
                items.add(productId);
                data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + productId
                        + "\",\"purchaseState\":0,\"purchaseToken\":\"test-" + productId + "\"}");
                // Each signature is an empty string, unlike Play, which signs each purchase's
                // data. The purchase token is only test- followed by the product id.
                signatures.add("");
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return response(RESULT_ERROR);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ERROR;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_ERROR;
    }
}
