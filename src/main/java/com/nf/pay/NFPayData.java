package com.nf.pay;

import f.b.a.m.b;

/**
 * Plain data holder with public, mutable fields.
 */
public class NFPayData
{
    @b(name = "mStatus")
    public int mStatus;
    @b(name = "mPayType")
    public int mPayType;
    @b(name = "mPrice")
    public String mPrice;
    @b(name = "mPriceCurrencyCode")
    public String mPriceCurrencyCode;
    @b(name = "mPriceAmountMicros")
    public long mPriceAmountMicros;
    @b(name = "mPayId")
    public int mPayId;
    @b(name = "mProductId")
    public String mProductId;
    /**
     * Stays 0 until a purchase time is assigned.
     */
    @b(name = "mPurchaseTime")
    public long mPurchaseTime = 0;


}
