/*
 * Holds notice and base-config state from the server and decides whether a notice should be shown.
 * getPelneraNoticeRequestJsonData builds the request body. HandleNoticeResult parses the reply
 * through ResponseService: on success it copies the server's switches, texts and notice URLs into
 * public fields, and on an error code it resets them to built-in fallbacks. Timestamps and the
 * login flag are read and written through the MMKVService singleton.
 */
package com.pelnera.uc.core.service;

import android.content.Context;

import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.NoticeBean;
import com.pelnera.uc.core.model.UserAgreementModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;

import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.Response;

public class PelneRaNoticeAndBaseConfigService {
    private static PelneRaNoticeAndBaseConfigService mNoticeAndBaseConfigService;
    /**
     * This map is shared by every call and cleared first, so the body carries only lang.
     */
    private static HashMap<String, Object> jsonMap = new HashMap<>();

    // 是否开启公告功能
    public static boolean isOpen = true;
    // 公告内容
    private LinkedList<UserAgreementModel> mCurrentUserAgreementModel = new LinkedList<>();
    /**
     * 1 turns notices on and 0 makes isNeedWatch return false. Each HandleNoticeResult call
     * overwrites it.
     */
    public int NOTICE_SWITCH = 1;
    public int DIGITAL_SKY_SWITCH = 0;
    /**
     * Starts at 0, but the error branch of HandleNoticeResult sets it to 1.
     */
    public int GUEST_CLOSE = 0;

    /**
     * A successful response replaces this text with the server's fcm_info; the error branch leaves
     * the current value unchanged.
     */
    public String FCM_INFO = "仅可在周五、周六、周日和法定节假日的20时至21时登录游戏";

    public String graphic_verify_html_url = "";//滑动验证的URL

    public String delete_protocol = "";//注销账号协议的URL

    public String delete_notice = "";//注销账号告知书的内容

    public static PelneRaNoticeAndBaseConfigService getInstance() {
        if (mNoticeAndBaseConfigService == null) {
            mNoticeAndBaseConfigService = new PelneRaNoticeAndBaseConfigService();
        }
        return mNoticeAndBaseConfigService;
    }

    /**
     * Produces a JSON object with the single key lang, set to the current language code.
     */
    public String getPelneraNoticeRequestJsonData() {
        jsonMap.clear();
        jsonMap.put("lang",PelneraUserCenter.getInstance().getLanguageCode());

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Returns true only when the parsed bean has an empty error code. The notice list is cleared
     * before parsing, so after a failed request it stays empty.
     */
    public boolean HandleNoticeResult(Response response)
    {
        boolean result = false;
        mCurrentUserAgreementModel.clear();
        // ResponseService builds a bean from a MsgCode instead of returning null when the response
        // is null, failed or cannot be parsed, so the error-code check below covers those cases.
        NoticeBean resultBean = ResponseService.getResponseResult(response,NoticeBean.class);

        //判断接口请求结果
        if (resultBean.getErrorCode().isEmpty()) {

            // 保存公告信息
            result = true;
            if (!StringCheckUtil.isNullOrEmpty(resultBean.notice)) {
                // Example: "a,b" yields two models with URLs a and b. "a,,b" also adds one with an
                // empty URL, while trailing empty segments are dropped by split.
                String[] split = resultBean.notice.split(",");
                for (String url : split) {
                    UserAgreementModel item = new UserAgreementModel(null);
                    item.setUrl(url);
                    mCurrentUserAgreementModel.add(item);
                }
            }
            else {
                Logger.error("no notice");
            }
            NOTICE_SWITCH = resultBean.notice_switch;

            DIGITAL_SKY_SWITCH = resultBean.digital_binding_switch;
            GUEST_CLOSE = resultBean.guest_close;
            FCM_INFO = resultBean.fcm_info;
            graphic_verify_html_url = resultBean.graphic_verify_html_url;
            delete_protocol = resultBean.delete_protocol;
            delete_notice = resultBean.delete_notice;

        } else { // 本地兜底
            // Local fallback values used whenever the request reports an error.
            NOTICE_SWITCH = 1;
            DIGITAL_SKY_SWITCH = 0;
            GUEST_CLOSE = 1;
            graphic_verify_html_url = "https://cdn.vendor.example/website/sdk_slide/index.html";
            delete_protocol = "https://user.vendor.example/agreement/delete_protocol";
            delete_notice = "<p class=MsoNormal align=center style='text-align:center'><span style='font-family:\"微软雅黑\",sans-serif'>请在安全和常用的网络、设备环境下操作。</span></p><p class=MsoNormal align=center style='text-align:center'><span style='font-family:\"微软雅黑\",sans-serif'>您即将进行注销的是“示例科技”账号，</span></p><p class=MsoNormal align=center style='text-align:center'><span style='font-family:\"微软雅黑\",sans-serif'>并非单独指示例科技旗下的其中一个游戏账号<span lang=EN-US><br></span>如账号下有未使用的虚拟货币或付费服务，注销成功后将随账号一同被清空，请谨慎操作</span></p><p class=MsoNormal align=center style='text-align:center'><span style='font-family:\"微软雅黑\",sans-serif'>请您仔细阅读<b>《注销协议》</b>，账号完成后无法恢复，请谨慎选择并操作。</span></p><p class=MsoNormal><span lang=EN-US>&nbsp;</span></p>";
        }

        return result;
    }

    /**
     * Copies into a new array, so callers cannot change the internal list, though the items
     * themselves are shared.
     */
    public UserAgreementModel[] getNoticeModel()
    {
        LinkedList<UserAgreementModel> tempList = new LinkedList<>();
        for (UserAgreementModel item:mCurrentUserAgreementModel) {
            tempList.add(item);
        }
        return tempList.toArray(new UserAgreementModel[0]);
    }

    /**
     * Returns true only when both isOpen and NOTICE_SWITCH allow notices and
     * UtilTools.checkShowNoticeByTime returns false for the last saved timestamp and the current
     * time; otherwise it returns false. The saved timestamp reads as "0" when none was ever
     * stored.
     */
    public  boolean isNeedWatch(Context context){
        if (!isOpen){
            return  false;
        }

        if (NOTICE_SWITCH == 0) {
            // 不打开公告
            return false;
        }

        // 按上次展示时间与当前时间判断是否需要展示
        boolean flag = UtilTools.checkShowNoticeByTime(getLastNoteTodayTimeStamp(context), UtilTools.getCurrentTimeStampAll());
        if (!flag){
            return  true;
        }

        if (mCurrentUserAgreementModel.size() == 0){

        }
        //返回true有公告展示true，返回false无公告展示
        return false;
    }

    /**
     * These wrappers delegate to MMKVService, so values survive restarts and are shared with other
     * processes that use the same store.
     */
    public void saveNoteTodayTimeStamp(Context context,String newTimeStamp){
        MMKVService.getInstance().saveNoteTodayTimeStamp(newTimeStamp);
    }

    public String getLastNoteTodayTimeStamp(Context context){
        return MMKVService.getInstance().getLastNoteTodayTimeStamp();
    }


    public void savePayNoteTodayTimeStamp(Context context,String newTimeStamp){
        MMKVService.getInstance().savePayNoteTodayTimeStamp(newTimeStamp);
    }

    public String getPayLastNoteTodayTimeStamp(Context context){
        return MMKVService.getInstance().getPayLastNoteTodayTimeStamp();
    }


    public  boolean checkShowPPGameInLogin(Context context){
        return MMKVService.getInstance().checkShowPPGameInLogin();
    }

    public void saveNotShowPPGameInLogin(Context context,String value){
        MMKVService.getInstance().saveNotShowPPGameInLogin(value);
    }
}
