/*
 * Persists user-center settings in four named MMKV stores: the user model, privacy, account list
 * and base config. Each store is opened in multi-process mode on first use and cached in a field,
 * so callers need no setup before a getter or setter. The user model is saved and loaded by
 * reflection. Fields marked with SaveItem map to keys, using the annotation value or the field
 * name when that value is empty, and go through getValue and saveValue, which handle String,
 * boolean, float, int and long. checkNeedLoadPreferences copies old SharedPreferences data of the
 * same name into MMKV while the MMKV key is still empty.
 */
package com.pelnera.uc.core.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.lohanry.android.framework.annotation.SaveItem;
import com.lohanry.android.framework.reflect.util.FieldsCache;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class MMKVService {
    /**
     * These store IDs are also the SharedPreferences file names read during migration, so renaming
     * one points both reads and migration at a different, empty store.
     */
    private final String USSER_MODEL_NAME = "USERMODEL";
    private final String PRIVACY_NAME = "Privacy";
    private final String ACCOUNT_LIST_NAME = "AccountList";
    private final String BASE_CONFIG_NAME = "NoteTodayTime";
    private final String SeparatorKey = "###";
    private final String PrivacyKeyName = "agreement";
    private final String AccountKeyName = "account";
    private final String GuestKeyName = "guest_name";

    /**
     * Public keys in the base-config store. When absent, the two timestamp keys read as "0" and
     * the login flag reads as "1".
     */
    public final String NoticeSaveKeyName = "NoticeLastTime";
    public final String PPGameSaveKeyName = "ShowPPGameInLogin";
    public final String PaySaveKeyName = "PayLastTime";
    public final String cCONFIG_UUID_KEY = "UUID";

    private static MMKVService sMMKVService;
    /**
     * Each handle stays null until the first method that needs its store opens it, and it is then
     * reused by every later call on the singleton.
     */
    private MMKV userKV = null;
    private MMKV privacyKV = null;
    private MMKV acountKV = null;
    private MMKV baseConfigKV = null;

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static MMKVService getInstance() {
        if (sMMKVService == null) {
            synchronized (MMKVService.class) {
                if (sMMKVService == null) {
                    sMMKVService = new MMKVService();
                }
            }
        }
        return sMMKVService;
    }

    /**
     * Migrates the user-model store, checked on the accessToken key, and the account-list store,
     * checked on the account key; the privacy and base-config stores are not migrated. Context
     * must be non-null. Call this before reading those stores, or a read can return defaults while
     * the data still sits in SharedPreferences.
     */
    public void Init(Context context) {
        checkNeedLoadPreferences(context,userKV,USSER_MODEL_NAME, "accessToken");
        checkNeedLoadPreferences(context,acountKV,ACCOUNT_LIST_NAME, AccountKeyName);
    }

    /**
     * Fills loadObject in place. A field is set only when getValue returns non-null, so
     * unsupported field types keep their current values, while supported ones get the stored value
     * or a default ("", false, 0) when the key is missing. An exception on one field is printed
     * and the loop moves on to the next.
     */
    public void getUserModel(Object loadObject) {
        Field[] mFields = FieldsCache.getDeclaredFields(loadObject.getClass(), SaveItem.class);

        if (userKV == null) {
            userKV = MMKV.mmkvWithID(USSER_MODEL_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        for (Field field : mFields) {
            field.setAccessible(true);
            if (field.getAnnotation(SaveItem.class) != null) {
                try {
                    String name = field.getAnnotation(SaveItem.class).value();
                    // Example: a field named token with an empty SaveItem value is read from key
                    // token, while SaveItem("t") reads key t.
                    if (name.isEmpty()) {
                        name = field.getName();
                    }
                    Object value = getValue(userKV, name, field.getGenericType());
                    if (value != null) {
                        field.set(loadObject, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same key rule as getUserModel, so a save followed by a load matches field to key.
     * Null fields and types saveValue does not handle are skipped, and any value stored earlier
     * under that key is left in place.
     */
    public synchronized void saveUserModel(UserModel objectToSave) {
        Field[] mFields = FieldsCache.getDeclaredFields(objectToSave.getClass(), SaveItem.class);

        if (userKV == null) {
            userKV = MMKV.mmkvWithID(USSER_MODEL_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        for (Field field : mFields) {
            field.setAccessible(true);
            if (field.getAnnotation(SaveItem.class) != null) {
                String name = field.getAnnotation(SaveItem.class).value();
                if (name.isEmpty()) {
                    name = field.getName();
                }
                try {
                    saveValue(userKV, name, field.get(objectToSave));
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getPrivacy() {
        if (privacyKV == null) {
            privacyKV = MMKV.mmkvWithID(PRIVACY_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        // Returns "" when nothing has been saved.
        return  privacyKV.getString(PrivacyKeyName,"");
    }

    public void SavePrivacy(String value) {
        if (privacyKV == null) {
            privacyKV = MMKV.mmkvWithID(PRIVACY_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        privacyKV.putString(PrivacyKeyName,value);
    }

    public String GetAccountList() {
        if (acountKV == null) {
            acountKV = MMKV.mmkvWithID(ACCOUNT_LIST_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        // The whole account list is held as one string under a single key.
        return  acountKV.getString(AccountKeyName,"");
    }

    public void SaveAccountList(String value) {
        if (acountKV == null) {
            acountKV = MMKV.mmkvWithID(ACCOUNT_LIST_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        acountKV.putString(AccountKeyName,value);
    }

    public String getGuestName() {
        if (acountKV == null) {
            acountKV = MMKV.mmkvWithID(ACCOUNT_LIST_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        // The guest name shares the account-list store. Migration imports the whole preferences
        // file, so Init brings this key across along with account.
        return  acountKV.getString(GuestKeyName,"");
    }

    public void saveGuestName(String name) {
        if (acountKV == null) {
            acountKV = MMKV.mmkvWithID(ACCOUNT_LIST_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        acountKV.putString(GuestKeyName,name);
    }

    public void saveNoteTodayTimeStamp(String newTimeStamp) {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        baseConfigKV.putString(NoticeSaveKeyName,newTimeStamp);
    }

    public String getLastNoteTodayTimeStamp() {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        return  baseConfigKV.getString(NoticeSaveKeyName,"0");
    }

    public void savePayNoteTodayTimeStamp(String newTimeStamp) {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        baseConfigKV.putString(PaySaveKeyName,newTimeStamp);
    }

    public String getPayLastNoteTodayTimeStamp() {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        return  baseConfigKV.getString(PaySaveKeyName,"0");
    }

    /**
     * Returns true unless something other than "1" has been saved. The missing-key default of "1"
     * means the flag starts on; for example, after saveNotShowPPGameInLogin("0") it returns false.
     */
    public boolean checkShowPPGameInLogin() {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        String tag = baseConfigKV.getString(PPGameSaveKeyName,"1");
        if ("1".equals(tag)){
            return true;
        }
        return false;
    }

    public void saveNotShowPPGameInLogin(String value) {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        baseConfigKV.putString(PPGameSaveKeyName,value);
    }

    public String getUUIDFromFile() {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }
        // Returns "" when no UUID has been written, so callers can treat an empty string as
        // missing.
        return  baseConfigKV.getString(cCONFIG_UUID_KEY,"");
    }

    public void writeUUIDToFile(String value) {
        if (baseConfigKV == null) {
            baseConfigKV = MMKV.mmkvWithID(BASE_CONFIG_NAME, MMKV.MULTI_PROCESS_MODE);
        }

        baseConfigKV.putString(cCONFIG_UUID_KEY,value);
    }

    /**
     * Imports only when the MMKV key is null or empty and the preferences key holds a non-empty
     * value. The key serves only as a check: importFromSharedPreferences copies every entry of the
     * file. The file is then cleared, so later calls find its key empty and do not import again.
     * Any exception is printed and swallowed.
     */
    public  void checkNeedLoadPreferences(Context context, MMKV mmkv, String sp_name, String key) {
        Logger.info("MMKV","sp_name:" +  sp_name + ", key:" + key);
        try {
            MMKV kv = mmkv;
            if (kv == null) {
                kv = MMKV.mmkvWithID(sp_name, MMKV.MULTI_PROCESS_MODE);
            }
            if (StringCheckUtil.isNullOrEmpty(kv.getString(key,null))) {
                Logger.info("MMKV","mmkv key null");
                SharedPreferences p = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
                if (!StringCheckUtil.isNullOrEmpty(p.getString(key, null))) {
                    Logger.info("MMKV","preferences key has value import");
                    kv.importFromSharedPreferences(p);
                    // commit writes synchronously, so the preferences file is empty on disk before
                    // this method returns.
                    p.edit().clear().commit();
                }
                else {
                    Logger.info("MMKV","preferences key null");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the declared Type exactly, with primitive and boxed forms sharing one MMKV getter;
     * missing keys give "", false or 0. Any other type, including double or a generic type such as
     * List<String>, returns null, and getUserModel skips fields that get null.
     */
    public static Object getValue(MMKV loadKv, String name, Type type) {
        if (type == String.class) {
            return loadKv.getString(name, "");
        } else if (type == boolean.class || type == Boolean.class) {
            return loadKv.getBoolean(name, false);
        } else if (type == float.class || type == Float.class) {
            return loadKv.getFloat(name, 0);
        } else if (type == int.class || type == Integer.class) {
            return loadKv.getInt(name, 0);
        } else if (type == long.class || type == Long.class) {
            return loadKv.getLong(name, 0);
        }
        return null;
    }

    /**
     * Dispatches on the runtime class, so a field declared as Object that holds an Integer is
     * still saved as an int. A null value, or a type such as Double, is ignored without error.
     */
    public void saveValue(MMKV saveKV,String name, Object objectToSave) {
        if (objectToSave instanceof String) {
            saveKV.putString(name, (String) objectToSave);
        } else if (objectToSave instanceof Boolean) {
            saveKV.putBoolean(name, (boolean) objectToSave);
        } else if (objectToSave instanceof Float) {
            saveKV.putFloat(name, (float) objectToSave);
        } else if (objectToSave instanceof Integer) {
            saveKV.putInt(name, (int) objectToSave);
        } else if (objectToSave instanceof Long) {
            saveKV.putLong(name, (long) objectToSave);
        }
    }
}
