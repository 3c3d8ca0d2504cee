package com.tune;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Tune SDK's event: its name and the values set on it, shown by toString.
 */
public class TuneEvent {
    private final String mName;
    private final Map<String, Object> mValues = new TreeMap<>();

    public TuneEvent(String name) {
        mName = name;
    }

    private TuneEvent with(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public TuneEvent withAttribute1(String value) {
        return with("attribute1", value);
    }

    public TuneEvent withAttribute2(String value) {
        return with("attribute2", value);
    }

    public TuneEvent withAttribute3(String value) {
        return with("attribute3", value);
    }

    public TuneEvent withAttribute4(String value) {
        return with("attribute4", value);
    }

    public TuneEvent withAttribute5(String value) {
        return with("attribute5", value);
    }

    public TuneEvent withContentId(String value) {
        return with("contentId", value);
    }

    public TuneEvent withLevel(int level) {
        return with("level", level);
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        return with("items", items);
    }

    public TuneEvent withAdvertiserRefId(String refId) {
        return with("advertiserRefId", refId);
    }

    public TuneEvent withRevenue(double revenue) {
        return with("revenue", revenue);
    }

    public TuneEvent withCurrencyCode(String currency) {
        return with("currency", currency);
    }

    /**
     * This stub joins receipt and signature into one "receipt" value, whereas the Tune SDK keeps
     * the receipt data and its signature as separate fields.
     */
    public TuneEvent withReceipt(String receipt, String signature) {
        return with("receipt", receipt + "/" + signature);
    }

    @Override
    public String toString() {
        return mName + " " + mValues;
    }
}
