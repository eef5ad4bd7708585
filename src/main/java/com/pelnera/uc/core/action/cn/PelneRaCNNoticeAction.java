/*
 * Fetches the notice from the server and decides whether it should be shown. submit stores the
 * context and clears isNetworkError; when the notice service is switched off it calls onError
 * straight away, without a request. On a handled response, onSuccess means the notice should be
 * shown and onError means it need not be. A failed request or unhandled response on the last
 * attempt also calls onError but sets isNetworkError, so callers tell the cases apart with
 * hasAgreeAllAgreements, which is true unless that flag was set.
 */
package com.pelnera.uc.core.action.cn;

import android.content.Context;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.request.cn.PelneRaCNNoticeRequest;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取公告
 */
public class PelneRaCNNoticeAction extends BaseHttpAction implements AndroidReference {

    private PelneRaCNNoticeRequest mPelneRaCNNoticeRequest;
    /**
     * Set only when the last attempt fails, by connection or by handling; each submit resets it.
     */
    private boolean isNetworkError = false;
    private Context ctx;

    public PelneRaCNNoticeAction() {
        mPelneRaCNNoticeRequest = new PelneRaCNNoticeRequest();
        if (null == mPelneRaCNNoticeRequest) {
            mPelneRaCNNoticeRequest = new PelneRaCNNoticeRequest();
        }
        mPelneRaCNNoticeRequest.setDelayTime(1 * 1000);
        mPelneRaCNNoticeRequest.setMaxRequestTime(3);
    }

    public void submit(Context context) {
        onBegin();
        // The context is kept for isNeedWatch in onResponse, so it must be set before the request
        // starts.
        this.ctx = context;
        isNetworkError = false;

        if (!PelneRaNoticeAndBaseConfigService.isOpen) {
            onError();
            return;
        }

        if (null == mPelneRaCNNoticeRequest) {
            mPelneRaCNNoticeRequest = new PelneRaCNNoticeRequest();
        }
        mPelneRaCNNoticeRequest.setJsonData(PelneRaNoticeAndBaseConfigService.getInstance().getPelneraNoticeRequestJsonData());
        requestHttp(mPelneRaCNNoticeRequest);
    }

    public boolean hasAgreeAllAgreements() {
        return !isNetworkError;
    }


    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLastRequest) {
        if (isLastRequest) {
            isNetworkError = true;
            onError();
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        boolean isSuccess = PelneRaNoticeAndBaseConfigService.getInstance().HandleNoticeResult(response);
        if (!isSuccess) {
            if (isLastRequest) {
                isNetworkError = true;
                onError();
                return true;
            }
            return false;
        }

        if (!PelneRaNoticeAndBaseConfigService.getInstance().isNeedWatch(ctx)) {
            onError(); // 不需要展示公告
            return true;
        }
        onSuccess(); // 需要展示公告
        return true;
    }

}
