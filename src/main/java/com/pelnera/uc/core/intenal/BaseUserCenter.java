package com.pelnera.uc.core.intenal;

import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.UserModel;

import java.util.List;

public abstract class BaseUserCenter {

    /**
     * Callbacks raised on user center state changes. onLogin and onReceiveUserData both pass a
     * UserModel.
     */
    public interface OnUserCenterStateChange {
        void onLogout();

        void onLogin(UserModel userModel);

        void onPayWithProductID(int code, String productID, String orderID, String tips, int pay);

        void onReceiveUserData(UserModel userData);

        void onBackHome();

        void onPrevetionLogoutToLogin();

        void onGetItemsPriceInfo(int code, List<ItemPriceInfo> itemPriceInfoList);
    }

    /**
     * Reports each state change as a single int code.
     */
    public interface UserCenterGooglePayStateListener {
        /**
         * 谷歌支付的錯誤code
         * @param state code碼
         */
        void onStateChange(int state);
    }
}
