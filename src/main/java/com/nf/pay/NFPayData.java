/*
 * Plain record of one payment, holding status, pay type, price, currency code, micros amount, pay
 * and product ids and purchase time, read and written by fastjson.
 */
package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;

public class NFPayData
{
    /**
     * Each JSON key equals the field name, m prefix included.
     */
    @JSONField(name = "mStatus")
    public int mStatus;
    @JSONField(name = "mPayType")
    public int mPayType;
    @JSONField(name = "mPrice")
    public String mPrice;
    @JSONField(name = "mPriceCurrencyCode")
    public String mPriceCurrencyCode;
    @JSONField(name = "mPriceAmountMicros")
    public long mPriceAmountMicros;
    @JSONField(name = "mPayId")
    public int mPayId;
    @JSONField(name = "mProductId")
    public String mProductId;
    @JSONField(name = "mPurchaseTime")
    public long mPurchaseTime = 0;


}
