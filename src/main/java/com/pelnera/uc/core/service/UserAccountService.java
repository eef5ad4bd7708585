/*
 * Keeps a most-recent-first list of login accounts, at most SAVE_SIZE entries, stored through
 * MMKVService as one string joined by SeparatorKey, plus a guest login value. The list methods
 * read that string, split it into a list and edit it, and those that change it write the joined
 * result back, so no copy is held in memory between calls. The guest value is written both to
 * MMKVService and to a file under the app's files directory, and getGuestName reads the file only
 * when MMKVService gives back null or empty.
 */
package com.pelnera.uc.core.service;

import android.content.Context;

import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserAccountService {
    public final String SaveGuestName = "guest_name";
    private static UserAccountService mUserAccountService;
    public final int SAVE_SIZE = 5;
    public final String SeparatorKey = "###";
    public static String APPIdentifying = "girlsfrontline";
    public static String CONFIG_PATH = "/Android/data/.pelnera.";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static UserAccountService getInstance() {
        if (mUserAccountService == null)
            mUserAccountService = new UserAccountService();
        return mUserAccountService;
    }

    /**
     * 获取当前所有保存的账号
     * @param context Context
     * @return List<String>
     */
    public List<String> getAllSaveAccount(Context context){
        String accountList = MMKVService.getInstance().GetAccountList();
        if(!StringCheckUtil.isNullOrEmpty(accountList)){
            // split takes a regex, but "###" has no metacharacters, so it splits literally:
            // "a###b" gives ["a", "b"].
            String[] fileArray=accountList.split(this.SeparatorKey);
            List<String> accounts = new ArrayList<String>(fileArray.length);
            Collections.addAll(accounts, fileArray);
            return accounts;
        }
        // A null or empty stored string gives a new empty list, never null.
        return new ArrayList<>();
    }

    /**
     * 删除保存的账号
     * @param context Context
     * @param account String
     */
    public void deleteAccount(Context context,String account){
        String accountList = MMKVService.getInstance().GetAccountList();
        // This substring test is only a quick filter; the exact-entry test below decides. With
        // "alice###bob" stored, "ali" passes here but not there, so nothing changes.
        if(accountList.contains(account)){
            String[] fileArray=accountList.split(this.SeparatorKey);
            List<String> accounts = new ArrayList<String>(fileArray.length);
            Collections.addAll(accounts, fileArray);
            if(accounts.contains(account)){
                // indexOf with remove(int) removes only the first matching entry.
                accounts.remove(accounts.indexOf(account));
                if(accounts.size()>0) {
                    String joined = StringUtils.join(accounts.toArray(), this.SeparatorKey);
                    MMKVService.getInstance().SaveAccountList(""+joined);
                }else{
                    // Removing the last entry stores an empty string, which getAllSaveAccount
                    // turns into an empty list.
                    MMKVService.getInstance().SaveAccountList("");
                }
            }
        }
    }

    /**
     * 保存新的登录账号
     * @param context Context
     * @param account String 登录账号
     */
    public void SaveNewAccount(Context context, String account) {

        String accountList = MMKVService.getInstance().GetAccountList();
        StringBuilder sb = new StringBuilder();
        if (!StringCheckUtil.isNullOrEmpty(accountList)) {
            String[] fileArray=accountList.split(this.SeparatorKey);
            List<String> accounts = new ArrayList<String>(fileArray.length);
            Collections.addAll(accounts, fileArray);
            boolean findCurrentSameAccount = accounts.contains(account);
            //如果有当前相同账号，则调整该账号的位置为第一位，其他位置后移
            if(findCurrentSameAccount ){
                accounts.remove(accounts.indexOf(account));
                accounts.add(0,account);
            }else {
                //没有当前相同账号，判断保存的账号列表是否小于设定的数值
                if (accounts.size() < this.SAVE_SIZE) {
                    accounts.add(0, account);
                } else {
                    //达到设定数值，则抹去最后一位，然后添加到列表的第一位
                    accounts.remove(accounts.size()-1);
                    accounts.add(0, account);
                }
            }
            sb.append(StringUtils.join(accounts.toArray(), this.SeparatorKey));
        } else {
            // The first account is stored alone, with no separator.
            sb.append(account);
        }
        MMKVService.getInstance().SaveAccountList(sb.toString());
    }
    /**
     * 保存Guest的登录值
     * @param context Context
     * @param guestName String 所需保存的登录值
     */
    public void saveGuestName(Context context, String guestName) {
        Logger.debug("UserAccountService saveGuestName  name:"+guestName);
        MMKVService.getInstance().saveGuestName(guestName);
        // Overwrites the static APPIdentifying with the package name, so the folder depends on the
        // installed package.
        APPIdentifying = context.getApplicationContext().getPackageName();
        String path= context.getFilesDir() + CONFIG_PATH + APPIdentifying+"/";
        // The file name is whatever MD5Util.encrypt returns for the constant plus ".i";
        // getGuestName builds the same name.
        String fileName=path + MD5Util.encrypt(SaveGuestName+".i");
        try {
            File file=new File(fileName);
            if(!file.exists()){
                //创建子文件夹
                File files = new File(path);
                // mkdirs creates any missing parent folders so that createNewFile can succeed.
                files.mkdirs();
                file.createNewFile();
            }
            // FileOutputStream truncates the file, so it holds only the latest value, encoded with
            // the platform default charset.
            FileOutputStream outputStream = new FileOutputStream (file);
            outputStream.write(guestName.getBytes());
            outputStream.close();
        }catch (Exception e){
            e.printStackTrace();
            Logger.debug("UserAccountService save data to  path:"+fileName+" fail.");
        }

        Logger.debug("UserAccountService save to file and SharedPreferences value is:"+guestName);
    }
    /**
     * 获取之前本地保存的Guest登录值
     * @param context Context
     * @return String
     */
    public String getGuestName(Context context) {
        String guestName = "";
        guestName = MMKVService.getInstance().getGuestName();
        Logger.debug("UserAccountService getGuestName:"+guestName);
        // The file is read only as a fallback when MMKVService has no value.
        if(StringCheckUtil.isNullOrEmpty(guestName)) {
            APPIdentifying = context.getApplicationContext().getPackageName();
            String fileName = context.getFilesDir() + CONFIG_PATH + APPIdentifying + "/" + MD5Util.encrypt(SaveGuestName + ".i");
            try {
                FileInputStream inputStream = new FileInputStream(fileName);
                BufferedReader bfr = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                // Lines are joined with nothing between them, so line breaks in the stored value
                // are lost.
                while ((line = bfr.readLine()) != null) {
                    guestName += line;
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return guestName;
    }

}
