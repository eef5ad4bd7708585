/*
 * Links the current account to a PP game account in two steps: it checks the credentials, then
 * confirms the binding. onCreateView creates both actions once with this presenter as their
 * callback, so it must run before checkPPGameAccount or sureBindPPGame. A successful check parses
 * the returned info into DigitalAccountInfo entries for the fragment to list, and a successful
 * bind saves the returned user model. The fragment's closeActivity flag carries the outcome across
 * callbacks: onBegin and onError clear it, a bind success sets it, and onFinish calls bindSuccess
 * only when it is set.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.action.cn.PelneRaBindPPGameOpenIdAction;
import com.pelnera.uc.core.action.cn.PelneRaPPGameInfoAction;
import com.pelnera.uc.core.model.DigitalAccountInfo;
import com.pelnera.uc.core.model.PPGameInfoBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNPPGameFragment;
import com.pelnera.uc.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点点龙绑定界面的presenter
 *
 */
public class PelneraCNPPGameFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {

    private PelneraCNPPGameFragment mPelneraCNPPGameFragment;// 绑定界面

    private PelneRaPPGameInfoAction mPelneRaPPGameInfoAction; // 用户检查点点龙账号的action

    private PelneRaBindPPGameOpenIdAction mPelneRaBindPPGameOpenIdAction; // 绑定点点龙的action

    public PelneraCNPPGameFragmentPresenter(
            Fragment hostFragment) {
        super(hostFragment);
        // The bound fragment is cast to PelneraCNPPGameFragment, so any other host throws
        // ClassCastException.
        mPelneraCNPPGameFragment = (PelneraCNPPGameFragment) getBindFragment();

    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The actions are created here rather than in the constructor, so the two submit methods
        // dereference null fields if called before onCreateView.
        mPelneRaPPGameInfoAction = new PelneRaPPGameInfoAction();
        mPelneRaPPGameInfoAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaPPGameInfoAction);
        mPelneRaBindPPGameOpenIdAction = new PelneRaBindPPGameOpenIdAction();
        mPelneRaBindPPGameOpenIdAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaBindPPGameOpenIdAction);
    }


    /**
     * 检测点点龙账户
     *
     * @param account      点点龙账户
     * @param password     点点龙密码
     * @param pelneraModel 当前的通用账户
     */
    public void checkPPGameAccount(String account, String password, UserModel pelneraModel) {
        // The account is checked before the password, so when both are empty only the account hint
        // is shown. In either empty case nothing is submitted.
        if (StringCheckUtil.isNullOrEmpty(account)) {
            mPelneraCNPPGameFragment.showHeadMsg(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_account_hint);
            return;
        } else if (StringCheckUtil.isNullOrEmpty(password)) {
            mPelneraCNPPGameFragment.showHeadMsg(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_pw_hint);
            return;
        }
        mPelneRaPPGameInfoAction.submit(account, password, pelneraModel);
    }

    /**
     * 确定绑定账户
     *
     * @param account      点点龙账户
     * @param password     密码
     * @param pelneraModel 通用账户
     */
    public void sureBindPPGame(String account, String password, UserModel pelneraModel) {
        mPelneRaBindPPGameOpenIdAction.submit(account, password, pelneraModel);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneraCNPPGameFragment = null;
    }

    @Override
    public void onBegin(BaseAction action) {
        // The flag is reset at the start of every action, so an earlier bind success cannot close
        // the screen at the end of a later action.
        mPelneraCNPPGameFragment.closeActivity = false;
        mPelneraCNPPGameFragment.onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction action) {
        if (action instanceof PelneRaPPGameInfoAction) { // 检查账号和密码的action
            PPGameInfoBean ppGameInfoBean = ((PelneRaPPGameInfoAction) action).getResultBean();
            List<DigitalAccountInfo> infoList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray();
                // info is serialised to a JSON string and parsed back as an array, which turns
                // whatever type info holds into generic JSONObjects read by key. The initial empty
                // array is replaced, and the null check covers a parse that yields no array.
                jsonArray = JSON.parseArray(JSONObject.toJSONString(ppGameInfoBean.info));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getString returns null for a missing key, and that null is passed into
                        // DigitalAccountInfo as is. The constructor takes the values in a
                        // different order from the reads: uid, name, lv, zone_name, channel_name.
                        String channel_name = jsonObject.getString("channel_name");
                        String uid = jsonObject.getString("uid");
                        String name = jsonObject.getString("name");
                        String lv = jsonObject.getString("lv");
                        String zone_name = jsonObject.getString("zone_name");

                        infoList.add(new DigitalAccountInfo(uid, name, lv, zone_name, channel_name));

                    }
                }
            } catch (Exception e) {
                // On a parse failure, entries added before the failing element stay in the list
                // and the raw info is logged.
                e.printStackTrace();
                Logger.error("PelneRaPPGameInfoAction parse bean.info error:" + ppGameInfoBean.info);
            }

            // The view is shown even after a parse failure, possibly with an empty list, together
            // with the server's msg.
            mPelneraCNPPGameFragment.showAccountInfoView(infoList, ppGameInfoBean.msg);
        } else if (action instanceof PelneRaBindPPGameOpenIdAction) { // 绑定点点龙的action
            UserModel userModel = ((PelneRaBindPPGameOpenIdAction) action).getUserModel();
            // The bound user is saved through the fragment's activity. Setting the flag makes
            // onFinish call bindSuccess.
            UserModelService.getInstance().save(mPelneraCNPPGameFragment.getActivity(), userModel);
            mPelneraCNPPGameFragment.closeActivity = true;
        }
    }

    @Override
    public void onError(BaseAction action) {
        // Check errors go to the head message, while bind errors are shown in a dialog. Both use
        // the MsgCode lookup, falling back to the raw code.
        mPelneraCNPPGameFragment.closeActivity = false;
        if (action instanceof PelneRaPPGameInfoAction) { // 检查账号和密码的action
            if (MsgCode.containsCode(mPelneRaPPGameInfoAction.getErrorCode())) {
                mPelneraCNPPGameFragment.showHeadMsg(MsgCode.getCodeResID(mPelneRaPPGameInfoAction
                        .getErrorCode()));
            } else {
                mPelneraCNPPGameFragment.showHeadMsg(mPelneRaPPGameInfoAction.getErrorCode());
            }
        } else if (action instanceof PelneRaBindPPGameOpenIdAction) { // 绑定点点龙的action
            if (MsgCode.containsCode(mPelneRaBindPPGameOpenIdAction.getErrorCode())) {
                mPelneraCNPPGameFragment.showMsgDialog(MsgCode.getCodeResID(mPelneRaBindPPGameOpenIdAction
                        .getErrorCode()));
            } else {
                mPelneraCNPPGameFragment.showMsgDialog(mPelneRaBindPPGameOpenIdAction.getErrorCode());
            }
        }

    }

    /**
     * 展示错误码信息
     */
    public void showErrorCode(String errorCode) {
        // Applies the same code-to-message rule as a failed check, shown as a head message.
        if (MsgCode.containsCode(errorCode)) {
            mPelneraCNPPGameFragment.showHeadMsg(MsgCode.getCodeResID(errorCode));
        } else {
            mPelneraCNPPGameFragment.showHeadMsg(errorCode);
        }
    }


    @Override
    public void onFinish(BaseAction action) {
        mPelneraCNPPGameFragment.onActionFinish();
        // A check success leaves the flag false as onBegin set it, so bindSuccess is reached only
        // after a bind success in this cycle.
        if (mPelneraCNPPGameFragment.closeActivity) {
            mPelneraCNPPGameFragment.bindSuccess();
        }

    }

    @Override
    public void onCancel(BaseAction action) {

    }
}
