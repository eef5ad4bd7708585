package com.pelnera.uc.listener;

import com.pelnera.uc.core.model.ItemPriceInfo;

/**
 * Result of one payment: code 0 with the paid item, or an error code with null.
 */
public interface PelneraPayCenterListener {
    void onPayWithProductID(int code, ItemPriceInfo itemPriceInfo);
}
