/*
 * Fetches a text document by URL and keeps its body in memory, for the caller to read after
 * onSuccess. mText starts as an empty string and is replaced only by a successful response. A
 * failed or non-200 answer reports onError only on the last attempt, and any earlier text stays in
 * place.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.request.CommonDownLoadRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载用户协议或公告的文本
 */
public class UserAgreementDownloadAction extends BaseHttpAction implements AndroidReference {

    private String mText = "";

    /**
     * GETs the url; on success its body is kept as the text.
     */
    public void download(String url) {
        onBegin();
        requestHttp(new CommonDownLoadRequest(url));
    }

    public String getText() {
        return mText;
    }

    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            onError();
        }
        return false;
    }

    /**
     * Only status 200 with a readable body counts as success.
     */
    @Override
    public boolean onResponse(Call call, Response response, boolean isLast) {
        if (response.isSuccessful() && response.code() == 200) {
            try {
                mText = response.body().string();
                onSuccess();
                return true;
            } catch (IOException e) {
                // A body that cannot be read falls through to the same error path as a bad status.
                e.printStackTrace();
            }
        }
        if (isLast) {
            onError();
        }
        return false;
    }
}
