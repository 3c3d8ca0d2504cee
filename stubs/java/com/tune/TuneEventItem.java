package com.tune;

/**
 * Stand-in for the Tune SDK's event item.
 */
public class TuneEventItem {
    private final String mItem;
    private double mUnitPrice;
    private int mQuantity;
    private double mRevenue;

    public TuneEventItem(String item) {
        mItem = item;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        mUnitPrice = unitPrice;
        return this;
    }

    public TuneEventItem withQuantity(int quantity) {
        mQuantity = quantity;
        return this;
    }

    public TuneEventItem withRevenue(double revenue) {
        mRevenue = revenue;
        return this;
    }

    @Override
    public String toString() {
        return mItem + " x" + mQuantity + " at " + mUnitPrice + " = " + mRevenue;
    }
}
