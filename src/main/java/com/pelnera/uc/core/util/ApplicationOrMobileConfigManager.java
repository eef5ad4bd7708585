/*
 * Holds process-wide access to the app's manifest meta-data, its version name and a device UUID.
 * init must run first to load ApplicationInfo and PackageInfo; until it succeeds, the meta-data
 * and version getters return an empty string. The UUID is resolved lazily and cached in mUUID. The
 * in-memory value is used first, then the copy kept by MMKVService. Only when both are empty is a
 * fresh random UUID generated and written back, so later launches read the same value.
 */
package com.pelnera.uc.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelnera.uc.core.service.MMKVService;

import java.util.UUID;

/**
 * 获取ApplicationInfo清单里面的配置
 */
public class ApplicationOrMobileConfigManager {

    /**
     * Created lazily by getInstance on the first call and reused afterwards.
     */
    private static ApplicationOrMobileConfigManager sApplicationOrMobileConfigManager;

    private ApplicationInfo mApplicationInfo = null;
    private PackageInfo mPackageInfoInfo = null;

    private String mUUID = null;

    public static ApplicationOrMobileConfigManager getInstance() {
        if (sApplicationOrMobileConfigManager == null) {
            sApplicationOrMobileConfigManager = new ApplicationOrMobileConfigManager();
        }
        return sApplicationOrMobileConfigManager;
    }

    public void init(Context context) {
        try {
            // The GET_META_DATA flag is what makes the returned ApplicationInfo carry its metaData
            // bundle.
            mApplicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            mPackageInfoInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the exception is only printed, and any field not yet assigned
            // stays null, so the matching getter falls back to "".
            e.printStackTrace();
        }
    }

    public String getApplicationMetaString(String key) {
        if (mApplicationInfo == null) {
            return "";
        }
        // A key absent from the manifest meta-data yields "" rather than null.
        return mApplicationInfo.metaData.getString(key, "");
    }

    public String getVersionName() {
        if (mPackageInfoInfo == null) {
            return "";
        }
        return mPackageInfoInfo.versionName;
    }

    /**
     * Runs the same chain as getUUID (memory, then the stored copy, then a newly generated value)
     * without returning the result; once mUUID is set, further calls do nothing.
     */
    public void InitUUID(Context context) {
        if (StringCheckUtil.isNullOrEmpty(mUUID)) {
            // 获取失败则尝试从文件读取
            mUUID = getUUIDFromFile();
            if (StringCheckUtil.isNullOrEmpty(mUUID)) {
                //读取失败则重新生成UUID
                mUUID = UUID.randomUUID().toString();
                writeUUIDToFile(mUUID);

            }

        }
    }

    public String getUUID() {

        if (StringCheckUtil.isNullOrEmpty(mUUID)) {
            // 获取失败则尝试从文件读取
            if (StringCheckUtil.isNullOrEmpty((mUUID = getUUIDFromFile()))) {

                //读取失败则重新生成UUID
                mUUID = UUID.randomUUID().toString();
                writeUUIDToFile(mUUID);

            }
        }
        return mUUID;
    }

    /**
     * Calls listener.OnSuccess synchronously on the caller's thread, exactly once on each of the
     * three paths: cached, read back, or newly generated and written.
     */
    public void getUUID(Context context, IGetUUIDListener listener) {
        if (StringCheckUtil.isNullOrEmpty(mUUID)) {
            // 获取失败则尝试从文件读取
            if (StringCheckUtil.isNullOrEmpty((mUUID = getUUIDFromFile()))) {

                //读取失败则重新生成UUID
                mUUID = UUID.randomUUID().toString();
                writeUUIDToFile(mUUID);
                listener.OnSuccess(mUUID);

            } else {
                listener.OnSuccess(mUUID);
            }
        } else {
            listener.OnSuccess(mUUID);
        }
    }

    /**
     * Returns true when the SharedPreferences file "config" holds no "UUID" string, or an empty
     * one.
     */
    public boolean checkIsFirstInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("UUID", "").isEmpty();
    }

    /**
     * 从文件中读取UUID
     */
    private String getUUIDFromFile() {
        return MMKVService.getInstance().getUUIDFromFile();
    }

    /**
     * 把UUID写入文件
     */
    private void writeUUIDToFile(String uuid) {
        MMKVService.getInstance().writeUUIDToFile(uuid);
    }
    public interface IGetUUIDListener {

        void OnSuccess(String uuid);
    }
}
