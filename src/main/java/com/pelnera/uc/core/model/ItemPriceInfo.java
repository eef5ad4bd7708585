/*
 * Price record for one product: sku, amount in millionths, currency code and the price text. It is
 * built either from raw values or from a PayInfoModel, which supplies third_product_id as the sku,
 * money as both price and micros, and monetary_unit as the currency. Fields are public, so getters
 * and direct reads return the same values.
 */
package com.pelnera.uc.core.model;

import java.math.BigDecimal;

public class ItemPriceInfo {
    /**
     * Leaves every string null and priceAmountMicros at 0.
     */
    public ItemPriceInfo(){

    }
    public ItemPriceInfo(String sku, long priceAmountMicros, String priceCurrencyCode, String price){
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
    }

    /**
     * Turns money into millionths: "12.9" gives 12900000 and "600" gives 600000000. A null money
     * throws NullPointerException and non-numeric text throws NumberFormatException. price keeps
     * the original string.
     */
    public ItemPriceInfo(PayInfoModel payInfoModel){
        this.sku = payInfoModel.getThird_product_id();
        // longValue drops digits past the sixth place, so "1.2345678" gives 1234567, and keeps
        // only the low 64 bits when the scaled value exceeds a long.
        this.priceAmountMicros = new BigDecimal(payInfoModel.getMoney()).movePointRight(6).longValue();
        this.priceCurrencyCode = payInfoModel.getMonetary_unit();
        this.price = payInfoModel.getMoney();
    }

    public String sku;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String price;


    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }
}
