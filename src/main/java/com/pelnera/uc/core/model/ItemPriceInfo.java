package com.pelnera.uc.core.model;

public class ItemPriceInfo {
    public ItemPriceInfo(){

    }
    public ItemPriceInfo(String sku, long priceAmountMicros, String priceCurrencyCode, String price){
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
    }

    /**
     * Parses money as a float and drops the fraction: "12.9" gives 12 and "600" gives 600. Float
     * precision rounds large values, so "16777217" gives 16777216. A null money throws
     * NullPointerException and non-numeric text throws NumberFormatException. price keeps the
     * original string.
     */
    public ItemPriceInfo(PayInfoModel payInfoModel){
        this.sku = payInfoModel.getThird_product_id();
        this.priceAmountMicros = (long)Float.parseFloat(payInfoModel.getMoney());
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
