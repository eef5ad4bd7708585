/*
 * Asks the server, through UserAgreementService, whether the user agreements have to be shown.
 * check fires onBegin and clears the network-error flag. If UserAgreementService.isOpen is false,
 * it ends at once with onError; otherwise it sends JSON built by the service. onSuccess means the
 * agreements should be shown. onError covers three cases: nothing to show, a closed service, and a
 * network problem. hasAgreeAllAgreements tells the network case apart from the others.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.request.pelnera.PelneraUserAgreementRequest;
import com.pelnera.uc.core.service.UserAgreementService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CheckUserAgreementAction extends BaseHttpAction implements AndroidReference
{

    private PelneraUserAgreementRequest mPelneraUserAgreementRequest;

    private boolean isNetworkError = false;

    /**
     * When true, a reply that parses well fires onSuccess even if the service reports that no
     * confirmation is needed.
     */
    public boolean mustShow = false;

    public CheckUserAgreementAction()
    {
        mPelneraUserAgreementRequest = new PelneraUserAgreementRequest();
        if (mPelneraUserAgreementRequest == null)
        {
            mPelneraUserAgreementRequest = new PelneraUserAgreementRequest();
        }
        mPelneraUserAgreementRequest.setDelayTime(1000);
        mPelneraUserAgreementRequest.setMaxRequestTime(3);
    }

    public void check()
    {
        onBegin();
        // Cleared on every check so that a network failure from an earlier check does not carry
        // over into this one.
        isNetworkError = false;
        if (!UserAgreementService.isOpen)
        {
            onError();
            return;
        }
        if (mPelneraUserAgreementRequest == null)
        {
            mPelneraUserAgreementRequest = new PelneraUserAgreementRequest();
        }
        String requestJsonData = UserAgreementService.getInstance().getUserAgreementRequestJsonData();
        mPelneraUserAgreementRequest.setJsonData(requestJsonData);
        requestHttp(mPelneraUserAgreementRequest);
    }

    /**
     * True unless the latest check ended in a network failure seen with canRetry true. It is also
     * true before any check, after a closed-service error and when no confirmation is needed.
     */
    public boolean hasAgreeAllAgreements()
    {
        return !isNetworkError;
    }

    @Override
    public void onRelease()
    {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry)
    {
        if (canRetry)
        {
            this.isNetworkError = true;
            onError();
        }

        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        // The service parses the reply and keeps the result. isNeedConfirm reads that result, so
        // it is only valid after this call.
        boolean result = UserAgreementService.getInstance().HandleUserAgreementResult(response);
        if (result)
        {
            if (UserAgreementService.getInstance().isNeedConfirm())
            {
                onSuccess();
            }
            else if (mustShow)
            {
                onSuccess();
            }
            else
            {
                onError();
            }
            return true;
        }
        else if (canRetry)
        {
            this.isNetworkError = true;
            onError();
            return true;
        }
        return false;
    }

}
