/*
 * Turns an OkHttp Response into a bean of the requested BaseResultBean subclass. A null response,
 * an unsuccessful or non-200 status, a missing body, a null Gson result, or an exception while
 * reading or parsing each yields a bean built by the framework's class-load service with a MsgCode
 * error. getResponseResult also logs the body length and calls analyseData on a parsed bean.
 * getHeartResponseResult follows the same branches but does neither.
 */
package com.pelnera.uc.core.service;

import com.google.gson.Gson;
import com.lohanry.android.framework.model.BaseBean;
import com.lohanry.android.framework.reflect.util.ClassLoadFrameworkServiceImp;
import com.lohanry.android.framework.service.FrameworkServiceManage;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.model.BaseResultBean;
import com.pelnera.uc.core.util.MsgCode;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Package-private, so only services in this package call it.
 */
class ResponseService {

    private static String TAG = ResponseService.class.getSimpleName();

    /**
     *      SUCCESS
     *          ResponseBody -> Gson | entity JsonObject
     *      FAILED
     *          errCode
     */
    static <T extends BaseResultBean> T getResponseResult(
            Response response, Class<? extends BaseResultBean> resultBean) {

        // The class-load service creates the error beans on every failure path below.
        ClassLoadFrameworkServiceImp service =
                (ClassLoadFrameworkServiceImp) FrameworkServiceManage.getService(FrameworkServiceManage.CLASS_LOAD_SERVICE);

        if (response == null) {
            Logger.warning(TAG, "Response is null");
            return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_CONNECT_ERROR);
        } else {
            // isSuccessful accepts any 2xx status, and the extra check narrows this to 200
            // exactly; for example, a 204 takes the connect-error branch.
            if (response.isSuccessful() && response.code() == 200) {
                // get response body
                ResponseBody body = response.body();

                try {
                    if (body != null) {
                        // trans string to gson & fill result
                        Gson gson = new Gson();
                        // string() reads the whole body and closes it, so each response body can
                        // be read only once.
                        String json = body.string();
                        // the body may carry tokens, so only its size is logged
                        Logger.error("JsonBodyRequest", "length:" + json.length());
                        // Gson returns null for an empty body, which sends it to the
                        // analysis-error branch rather than the connect-error one.
                        BaseBean baseResultBean = gson.fromJson(json, resultBean);
                        if (baseResultBean != null) {
                            // analyseData runs only on beans parsed from the body, never on the
                            // error beans built below.
                            baseResultBean.analyseData();
                            return (T) baseResultBean;
                        } else {
                            Logger.debug(TAG, "ResponseBody to Gson:baseResultBean null");
                            return (T) service.newInstance(resultBean,
                                    MsgCode.COMMON_NETWORK_DATA_CANT_ANALYSIS_ERROR);
                        }
                    } else {
                        Logger.debug(TAG, "ResponseBody is null,maybe has been read");
                        return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_CONNECT_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "ResponseBody to resultBean:failed");
                    return (T) service.newInstance(resultBean,
                            MsgCode.COMMON_NETWORK_DATA_CANT_ANALYSIS_ERROR);
                }
            } else {
                Logger.debug(TAG, "Response is failed or responseCode not eq 200");
                return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_CONNECT_ERROR);
            }
        }
    }

    /**
     * Same status and body checks as getResponseResult. Parsed beans are returned without
     * analyseData, so they carry only the fields Gson filled.
     */
    static <T extends BaseResultBean> T getHeartResponseResult(
            Response response, Class<? extends BaseResultBean> resultBean) {
        ClassLoadFrameworkServiceImp service =
                (ClassLoadFrameworkServiceImp) FrameworkServiceManage.getService(FrameworkServiceManage.CLASS_LOAD_SERVICE);

        if (response == null) {
            Logger.warning(TAG, "Response is null");
            return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_CONNECT_ERROR);
        } else {
            if (response.isSuccessful() && response.code() == 200) {
                // get response body
                ResponseBody body = response.body();

                try {
                    if (body != null) {
                        // trans string to gson & fill result
                        Gson gson = new Gson();
                        // The body is read and closed here in one step, and nothing about its size
                        // or content is logged.
                        BaseBean baseResultBean = gson.fromJson(body.string(), resultBean);
                        if (baseResultBean != null) {
                            return (T) baseResultBean;
                        } else {
                            Logger.debug(TAG, "ResponseBody to Gson:baseResultBean null");
                            return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_DATA_CANT_ANALYSIS_ERROR);
                        }
                    } else {
                        Logger.debug(TAG, "ResponseBody is null,maybe has been read");
                        return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_CONNECT_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "ResponseBody to resultBean:failed");
                    return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_DATA_CANT_ANALYSIS_ERROR);
                }
            } else {
                Logger.debug(TAG, "Response is failed or responseCode not eq 200");
                return (T) service.newInstance(resultBean, MsgCode.COMMON_NETWORK_CONNECT_ERROR);
            }
        }
    }
}
