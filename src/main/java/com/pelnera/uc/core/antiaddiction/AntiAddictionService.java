/*
 * Runs an anti-addiction heartbeat for the logged-in user. A timer task calls SendMessage on each
 * tick, SendMessage counts ticks down, and when a report is due a Handler calls PushHeartReport,
 * which builds a signed JSON body and submits it through a reused HearReportAction. onResume and
 * onStop switch startTimer; ticks while it is false count toward a background limit that stops the
 * timer, and the next onResume rebuilds the loop. AfterLoginCheckOneTime sends the same signed
 * body once after login to a caller's callback. The timer, task, handler and countdown are static,
 * while the flags live on the singleton that the task reaches through getInstance.
 */
package com.pelnera.uc.core.antiaddiction;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.HearReportAction;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.AntiResultBean;
import com.pelnera.uc.core.model.HeartReportParamsBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.TreeMap;

public class AntiAddictionService {

    /**
     * Also serves as the Handler message code, so the value posted in SendMessage must equal this
     * constant for handleMessage to act.
     */
    private static final int HEARTBEAT_TIME = 1*60*1000;//每1分钟发一次心跳包
    private static int Current_time = 2*60*1000;//第一次2分钟
    private static AntiAddictionService mAntiService;
    private static final Gson GSON = new Gson();
    private static PreventionTimer preventionTimer = null;
    private static PreventionTimerTask preventionTimerTask = null;
    /**
     * Built with Handler's no-argument constructor when the class loads, so it posts to the looper
     * of the thread that first uses this class.
     */
    private static PreventionHandler mHandler = new PreventionHandler();

    HearReportAction reportAction = null;
    HearReportAction loginReportAction = null;

    private boolean startTimer = false;//是否可以继续计时,游戏处于后台为false
    /**
     * Cleared only at the limit or by StartPreventionLoop, so ticks from separate background
     * spells add up.
     */
    private int backgroundTimes = 0;
    private boolean needRestartLoop = false;//是否需要在游戏回到前台恢复计时器

    /**
     * The timer task and the handler always go through this instance, so state set on any instance
     * made with the public constructor is not seen by the loop.
     */
    public static AntiAddictionService getInstance() {
        if (mAntiService == null) {
            synchronized (AntiAddictionService.class) {
                if (mAntiService == null) {
                    mAntiService = new AntiAddictionService();
                }
            }
        }
        return mAntiService;
    }


    public AntiAddictionService(){

    }

    /**
     * 初始定时器,反沉迷心跳包和登录时间计数
     */
    public void InitPreventionTimer(){
        preventionTimerTask = new PreventionTimerTask();
        preventionTimer = new PreventionTimer(HEARTBEAT_TIME,preventionTimerTask);
    }

    public void SendMessage(){
        Logger.error("timer task loop:");
        if(startTimer){
            // Starting from 120000, the first tick leaves 60000 and sends nothing; the second
            // reaches 0, resets to 60000 and sends. After that every tick reaches 0 and sends.
            Current_time = Current_time - HEARTBEAT_TIME;
            if(Current_time <= 0){//发送
                Current_time = HEARTBEAT_TIME;
                // The message code is Current_time, which was just set to HEARTBEAT_TIME, so it
                // matches the case in PreventionHandler.
                mHandler.sendEmptyMessage(Current_time);
            }
        }else{
            Logger.error("timer task loop thread on background ,exit");
            backgroundTimes++;
            // The timer is stopped here but not destroyed; needRestartLoop lets the next onResume
            // rebuild it from scratch.
            if(backgroundTimes == 4){//游戏处于后台4分钟
                backgroundTimes = 0;
                needRestartLoop = true;
                StopPreventionLoop();
            }
        }
    }

    /**
     * 开启反沉迷定时器计时循环
     */
    public void StartPreventionLoop(){
        Logger.debug("开启 防成谜循环");
        // Destroying first keeps at most one timer and task alive when this is called again, as
        // onResume does.
        DestoryTimer();//避免多次创建
        InitPreventionTimer();
        Current_time = 2*60*1000;//重新时间初始化
        backgroundTimes = 0;
        needRestartLoop = false;
        if(preventionTimer != null){
            preventionTimer.start();
        }
    }

    /**
     * 暂停反沉迷定时器计时循环
     */
    public void StopPreventionLoop(){
        Logger.debug("暂停 防成谜循环");
        if(preventionTimer != null){
            preventionTimer.stop();
        }
    }

    /**
     * 销毁定时器,暂停计时器,释放所占用资源
     */
    public void DestoryTimer(){
        Logger.debug("销毁 防成谜循环");
        if(preventionTimer != null){
            preventionTimer.stop();
            preventionTimer = null;
        }
        if(preventionTimerTask != null){
            preventionTimerTask.cancel();
            preventionTimerTask = null;
        }
    }

    /**
     * java定时器
     */
    private static class PreventionTimerTask extends TimerTask{
        @Override
        public void run() {
            AntiAddictionService.getInstance().SendMessage();
        }
    }

    /**
     * 线程切换 定时器在线程中使用,只能切换到UI,然后就能直接去发起http请求
     */
    @SuppressLint("HandlerLeak")
    private static class PreventionHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEARTBEAT_TIME: {
                    AntiAddictionService.getInstance().PushHeartReport();
                    break;
                }
            }
        }
    }

    public void PushHeartReport(){
        UserModel mUser = PelneraUserCenter.getInstance().getUser();
        // Without a user or open id nothing is sent, but the loop keeps ticking, so the report is
        // tried again on the next tick.
        if(mUser == null || StringCheckUtil.isNullOrEmpty(mUser.getOpenId())){
            Logger.error("user openid is null");
            return;
        }
        // An adult PELNERA user without a PI stops the loop instead of reporting. onResume
        // restarts it only if needRestartLoop is set.
        if(mUser != null && mUser.getCurrentLoginType() == LoginType.PELNERA && mUser.getIsAdult() == 1 && StringCheckUtil.isNullOrEmpty(mUser.getPI())){
            Logger.error("adult user pi is null，exit");
            StopPreventionLoop();
            return;
        }
        // Guests report their open id as device_id; other login types use the user center's UUID.
        int is_guest = mUser.getCurrentLoginType() == LoginType.GUEST ? 1 : 0;
        String device_id = is_guest == 1 ? mUser.getOpenId() : PelneraUserCenter.getInstance().getUUID();
        HeartReportParamsBean heart = new HeartReportParamsBean();
        heart.setDevice_id(device_id);
        heart.setPi(mUser.getPI());
        heart.setEvent("heartbeat");
        heart.setInterval(HEARTBEAT_TIME / 1000);
        heart.setGame_channel_id(1);
        heart.setIs_adult(mUser.getIsAdult());
        heart.setIs_guest(is_guest);
        heart.setOpenid(mUser.getOpenId());

        String json_heart = "";
        try {
            // The signature is computed first, on a separate JSON tree that sortMD5 trims itself;
            // the fields are removed from the body afterwards.
            String sign = sortMD5(heart);
            heart.setSign(sign);
            JsonElement elem = GSON.toJsonTree(heart);
            JsonObject json_object = elem.getAsJsonObject();
            // For a non-guest whose pi is an empty string, pi stays in the body even though
            // sortMD5 leaves it out of the signature.
            if (mUser.getCurrentLoginType() == LoginType.GUEST) {
                json_object.remove("pi");
            } else {
                json_object.remove("device_id");
            }
            json_heart = json_object.toString();

        } catch (Exception e) {
            // Any failure while signing or serializing skips this report without stopping the
            // loop.
            e.printStackTrace();
            return;
        }
        try {
            if(reportAction == null ){
                reportAction = new HearReportAction();
            }
            if(reportAction != null ){
                reportAction.release();
            }
            reportAction.setBaseActionResultCallBack(new BaseActionResultCallBack() {
                @Override
                public void onBegin(BaseAction baseAction) {

                }

                @Override
                public void onSuccess(BaseAction baseAction) {
                try {
                    HearReportAction reportAction = (HearReportAction)baseAction;
                    int code = reportAction.getHeartBean().getCode();
                    String msg = reportAction.getHeartBean().getMsg();
                    Logger.debug("hear report success code:"+code);
                    // Only a positive code is forwarded to the game with its message; zero or a
                    // negative code is only logged.
                    if(code > 0){//时间阶段疲劳时间同时记录抛出去游戏内
                        PelneraUserCenter.getInstance().checkUserTimeCodeInGameWithMsg(code,msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                }

                @Override
                public void onCancel(BaseAction baseAction) {

                }

                @Override
                public void onError(BaseAction baseAction) {

                }

                @Override
                public void onFinish(BaseAction baseAction) {

                }
            });//获取code,并抛出游戏
            reportAction.submit(json_heart);//成功后会调用成功函数

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次登录实时调用 心跳上报,抛出code可能会触发fcm和游戏内消息提示
     */
    public void AfterLoginCheckOneTime(BaseActionResultCallBack mCallBack){
        UserModel mUser = PelneraUserCenter.getInstance().getUser();
        if(loginReportAction == null ){
            loginReportAction = new HearReportAction();
        }
        if(mUser == null || StringCheckUtil.isNullOrEmpty(mUser.getOpenId())){
            Logger.error("AfterLogin heart report user openid is null");
            AntiResultBean mAntiResultBean = new AntiResultBean("");
            mAntiResultBean.setCode(-1);
            mAntiResultBean.setMsg("请先登录");
            loginReportAction.SetDefaultHeartBean(mAntiResultBean);
            // Not logged in: the caller gets onError with code -1, and no request is made.
            mCallBack.onError(loginReportAction);
            return;
        }
        // An adult PELNERA user with no PI gets a locally built result with code 100, passed to
        // onSuccess without any request.
        if(mUser != null && mUser.getCurrentLoginType() == LoginType.PELNERA && mUser.getIsAdult() == 1 && StringCheckUtil.isNullOrEmpty(mUser.getPI())){
            Logger.error("AfterLogin heart report pelnera user is adult adn pi is null,exit");
            AntiResultBean mAntiResultBean = new AntiResultBean("");
            mAntiResultBean.setCode(100);
            mAntiResultBean.setMsg("pi null");
            loginReportAction.SetDefaultHeartBean(mAntiResultBean);
            mCallBack.onSuccess(loginReportAction);
            return;
        }
        int is_guest = mUser.getCurrentLoginType() == LoginType.GUEST ? 1 : 0;
        String device_id = is_guest == 1 ? mUser.getOpenId() : PelneraUserCenter.getInstance().getUUID();
        HeartReportParamsBean heart = new HeartReportParamsBean();
        heart.setDevice_id(device_id);
        heart.setPi(mUser.getPI());
        heart.setEvent("heartbeat");
        heart.setInterval(HEARTBEAT_TIME / 1000);
        heart.setGame_channel_id(1);
        heart.setIs_adult(mUser.getIsAdult());
        heart.setIs_guest(is_guest);
        heart.setOpenid(mUser.getOpenId());

        String json_heart = "";
        try {
            String sign = sortMD5(heart);
            heart.setSign(sign);
            JsonElement elem = GSON.toJsonTree(heart);
            JsonObject json_object = elem.getAsJsonObject();
            if (mUser.getCurrentLoginType() == LoginType.GUEST) {
                json_object.remove("pi");
            } else {
                json_object.remove("device_id");
            }
            json_heart = json_object.toString();

        } catch (Exception e) {
            // If signing or serializing fails, the method returns without calling mCallBack.
            e.printStackTrace();
            return;
        }
        // Replaces any earlier callback on the shared loginReportAction.
        loginReportAction.setBaseActionResultCallBack(mCallBack);
        loginReportAction.submit(json_heart);
    }

    public void release(){
        // Only the login action is released; onDestroy is what stops the timer.
        if(loginReportAction != null ){
            loginReportAction.release();
        }
    }

    public void onStop(){
        // The timer keeps running; later ticks count as background time until the limit or the
        // next onResume.
        startTimer = false;
    }

    public void onResume(){
        startTimer = true;
        // Restarts only when the background limit has stopped the loop; a loop that is still
        // running keeps its current countdown.
        if(needRestartLoop){
            Logger.debug("restart loop");
            StartPreventionLoop();
        }
    }

    public void onDestroy(){
        DestoryTimer();
    }

    /**
     * Drops sign, drops pi for guests or when it is empty, and drops device_id for non-guests. The
     * remaining fields are joined as open id followed by each key and value in ascending key
     * order, with no separators, then hashed by UtilTools. For example, open id O with fields a=1
     * and b=x gives "Oa1bx".
     */
    private static String sortMD5(HeartReportParamsBean heart) {
        String sign = "";
        JsonElement elem = GSON.toJsonTree(heart);
        JsonObject json_object = elem.getAsJsonObject();
        json_object.remove("sign");
        if (heart.getIs_guest() == 1) {
            json_object.remove("pi");
        } else {
            if (StringCheckUtil.isNullOrEmpty(heart.getPi())) {
                json_object.remove("pi");
            }
            json_object.remove("device_id");
        }
        Comparator<String> keyComparator = new Comparator<String>() {
            public int compare(String str1, String str2) {
                return str1.compareTo(str2);
            }
        };
        Map<String, String> resultMap = new TreeMap<>(keyComparator);
        Set<String> keySet = json_object.keySet();
        for (String key : keySet) {
            // getAsString turns numeric fields such as an interval of 60 into the string "60".
            resultMap.put(key, json_object.get(key).getAsString());
        }
        StringBuilder preSignStrB = new StringBuilder();
        preSignStrB.append(heart.getOpenid());
        for (String key : resultMap.keySet()) {
            preSignStrB.append(key).append(resultMap.get(key));
        }
        sign = UtilTools.getRequestMD5Sign(preSignStrB.toString());
        Logger.debug("preSignStrB = " + preSignStrB.toString());
        Logger.debug("=md5Sign = =" + sign);
        return sign;
    }
}
