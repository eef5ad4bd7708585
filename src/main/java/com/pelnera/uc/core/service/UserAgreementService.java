/*
 * Tracks user-agreement documents from a server response and which of them the user has confirmed.
 * HandleUserAgreementResult replaces the current list with one model per comma-separated URL, and
 * isNeedConfirm and getUnconfirmedUserAgreementModel compare each model's hashcode with the
 * confirmed set. save rebuilds that set from models flagged isConfirm and writes it to a private
 * file, one hashcode per line; recover reloads it, so it must run before isNeedConfirm for earlier
 * confirmations to count.
 */
package com.pelnera.uc.core.service;

import android.content.Context;

import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.UserAgreementBean;
import com.pelnera.uc.core.model.UserAgreementModel;
import com.pelnera.uc.core.util.UtilTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.Response;

public class UserAgreementService {
    private static UserAgreementService sUserAgreementService;
    private static final String USER_AGREEMENT_FILE_NAME = "User_Agreement";
    /**
     * Models from the latest response, cleared at the start of each HandleUserAgreementResult.
     */
    private LinkedList<UserAgreementModel> mCurrentUserAgreementModel = new LinkedList<>();
    /**
     * Hashcode strings of confirmed models, filled by save or recover.
     */
    private ArrayList<String> mConfirmUserAgreementModel = new ArrayList<>();
    /**
     * Static map reused for every request body, so it is cleared each time.
     */
    private static HashMap<String, Object> jsonMap = new HashMap<>();
    public static boolean isOpen = true;

    public static UserAgreementService getInstance() {
        if (sUserAgreementService == null)
            sUserAgreementService = new UserAgreementService();
        return sUserAgreementService;
    }

    public boolean HandleUserAgreementResult(Response response) {
        // Cleared before parsing, so a failed response leaves the list empty and isNeedConfirm
        // then returns true.
        mCurrentUserAgreementModel.clear();
        UserAgreementBean userAgreementBean = ResponseService.getResponseResult(response, UserAgreementBean.class);
        // An empty error code marks success.
        if (userAgreementBean.getErrorCode().isEmpty()) {
            // "u1,u2" gives two models; split drops trailing empty strings, so "u1," gives one.
            String[] urls = userAgreementBean.user_protocol.split(",");
            for (String url : urls) {
                UserAgreementModel userAgreementModel = new UserAgreementModel(null);
                userAgreementModel.setUrl(url);
                mCurrentUserAgreementModel.add(userAgreementModel);
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean isNeedConfirm() {
        if (!isOpen) {
            return false;
        }

        // With no agreements loaded, confirmation is still reported as needed.
        if (mCurrentUserAgreementModel.size() == 0) {
            return true;
        }

        for (UserAgreementModel model : mCurrentUserAgreementModel) {
            // A single model whose hashcode is not in the confirmed set is enough.
            if (!mConfirmUserAgreementModel.contains(model.hashcode)) {
                return true;
            }
        }
        return false;
    }

    public String getUserAgreementRequestJsonData() {
        jsonMap.clear();
        jsonMap.put("lang", PelneraUserCenter.getInstance().getLanguageCode());
        return UtilTools.convertToJsonString(jsonMap);
    }

    public UserAgreementModel[] getUnconfirmedUserAgreementModel() {
        LinkedList<UserAgreementModel> models = new LinkedList<>();
        for (UserAgreementModel model : mCurrentUserAgreementModel) {
            // Same test as isNeedConfirm, but collects every unconfirmed model.
            if (!mConfirmUserAgreementModel.contains(model.hashcode)) {
                models.add(model);
            }
        }
        return models.toArray(new UserAgreementModel[0]);
    }

    /**
     * The new array holds the same model objects, so flags set on them are seen by save.
     */
    public UserAgreementModel[] getUserAgreementModel() {
        LinkedList<UserAgreementModel> models = new LinkedList<>();
        for (UserAgreementModel model : mCurrentUserAgreementModel) {
            models.add(model);
        }
        return models.toArray(new UserAgreementModel[0]);
    }

    public void save(Context context) {
        // Rebuilt only from current isConfirm flags, so hashcodes of models no longer listed are
        // dropped from both the set and the file.
        mConfirmUserAgreementModel.clear();
        for (UserAgreementModel model : mCurrentUserAgreementModel) {
            if (model.isConfirm) {
                mConfirmUserAgreementModel.add(model.hashcode);
            }
        }

        // MODE_PRIVATE replaces the file's contents; try-with-resources also closes both streams.
        try (FileOutputStream outputStream = context.openFileOutput(USER_AGREEMENT_FILE_NAME, Context.MODE_PRIVATE);
             BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream))) {
            for (String s : mConfirmUserAgreementModel) {
                if (s != null && !s.isEmpty()) {
                    // A newline goes before each entry, so the file starts with a blank line,
                    // which recover skips.
                    bufferedWriter.newLine();
                    bufferedWriter.write(s);
                }
            }

            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void recover(Context context) {
        // Cleared first so the file replaces the set; if the file is missing, the set stays empty.
        mConfirmUserAgreementModel.clear();
        try {
            FileInputStream inputStream = context.openFileInput(USER_AGREEMENT_FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String s;
            while ((s = reader.readLine()) != null) {
                if (!s.isEmpty()) {
                    mConfirmUserAgreementModel.add(s);
                }
            }
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
