package com.pelnera.uc.core.action;

import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.request.third.GuestBindEmailRequest;

/**
 * Facebook 账号绑定邮箱: the guest bind, sent to the third-platform bind-email URL instead.
 */
public class FacebookBindEmailAction extends GuestBindEmailAction {

    public FacebookBindEmailAction() {
        GuestBindEmailRequest request = new GuestBindEmailRequest();
        request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_THIRD_PASSPORT_BIND_EMAIL());
        setRequest(request);
    }
}
