package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated purchase-validation task. The validation server is
 * not here: the task logs the purchase it was given.
 */
public class n implements Runnable {
    private final String mDevKey;
    private final String mProduct;
    private final String mPrice;
    private final String mCurrency;
    private final Map<String, Object> mValues;

    public n(Context context, String devKey, String publicKey, String signature, String product,
             String price, String currency, Map<String, Object> values, ScheduledThreadPoolExecutor executor) {
        mDevKey = devKey;
        mProduct = product;
        mPrice = price;
        mCurrency = currency;
        mValues = values;
    }

    @Override
    public void run() {
        Log.i(AFLogger.TAG, "validate " + mDevKey + " " + mProduct + " " + mPrice + " " + mCurrency + " " + new TreeMap<>(mValues));
    }
}
