package com.pelnera.uc.listener;

import com.pelnera.uc.core.model.ItemPriceInfo;

import java.util.List;

/**
 * Price information of the items asked for, with a result code.
 */
public interface PelneraPayCenterItemListListener {
    void handleSkuDetails(int code, List<ItemPriceInfo> skuDetails);
}
