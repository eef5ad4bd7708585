package com.pelnera.uc.core.action;

import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.request.third.GuestBindEmailRequest;

/**
 * Google 账号绑定邮箱: the guest bind, sent to the third-platform bind-email URL instead.
 */
public class GoogleBindEmailAction extends GuestBindEmailAction {

    public GoogleBindEmailAction() {
        GuestBindEmailRequest request = new GuestBindEmailRequest();
        request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_THIRD_PASSPORT_BIND_EMAIL());
        setRequest(request);
    }
}
