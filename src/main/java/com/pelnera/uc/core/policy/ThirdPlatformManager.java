/*
 * Keeps one process-wide registry of platform, login and pay policy objects, with each kind cached
 * by name in its own map. The exist* methods load a named class through the framework's class-load
 * service and cache the instance only when it implements the matching policy interface. The get*
 * methods return a cached instance, or build a built-in implementation for a few fixed names.
 * Because get* never loads classes itself, an externally loaded policy is only returned after an
 * exist* call has cached it. The getAll* methods walk the names listed in PelneraUserCenterConfig
 * and pass every policy that resolves to a callback.
 */
package com.pelnera.uc.core.policy;

import com.lohanry.android.framework.reflect.util.ClassLoadFrameworkServiceImp;
import com.lohanry.android.framework.service.FrameworkService;
import com.lohanry.android.framework.service.FrameworkServiceManage;
import com.lohanry.android.framework.service.ServiceManage;
import com.pelnera.uc.cnpayplatform.CnPlatformPayPolicyImp;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.selfplatform.GuestPlatformLoginPolicyImp;
import com.pelnera.uc.selfplatform.GuestPlatformPolicyImp;
import com.pelnera.uc.selfplatform.PelneraPlatformLoginPolicyImp;
import com.pelnera.uc.selfplatform.PelneraPlatformPolicyImp;

import java.util.HashMap;

public class ThirdPlatformManager {

    /**
     * Name-keyed cache. A null value marks a failed load, but get also returns null for it, so
     * that name is loaded again on the next call rather than being remembered as absent. The other
     * two maps behave the same way.
     */
    private HashMap<String, PlatformPolicy> mPlatformPolicyCache = new HashMap<>();
    private HashMap<String, PlatformLoginPolicy> mPlatformLoginPolicyHashMap = new HashMap<>();
    /**
     * Looked up in the constructor. When that lookup finds nothing, existPlatform creates the
     * service and registers it here.
     */
    private ClassLoadFrameworkServiceImp mClassLoadImp;
    /**
     * volatile, so a thread that sees a non-null reference in the unlocked first check also sees a
     * fully constructed instance.
     */
    private static volatile ThirdPlatformManager sPlatformPolicyManager;
    private HashMap<String, PlatformPayPolicy> mPlatformPayPolicyHashMap = new HashMap<>();

    private ThirdPlatformManager() {
        mClassLoadImp = (ClassLoadFrameworkServiceImp) FrameworkServiceManage.getService(FrameworkServiceManage.CLASS_LOAD_SERVICE);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside it keeps two racing threads from each building an instance.
     */
    public static ThirdPlatformManager getInstance() {
        if (sPlatformPolicyManager == null) {
            synchronized (ThirdPlatformManager.class) {
                if (sPlatformPolicyManager == null) {
                    sPlatformPolicyManager = new ThirdPlatformManager();
                }
            }
        }
        return sPlatformPolicyManager;
    }

    public boolean existPlatform(String platformName) {
        if (mPlatformPolicyCache.get(platformName) != null) {
            return true;
        }
        // Only this method fills a missing class-load service. It also registers the service with
        // FrameworkServiceManage so later lookups get the same object. existPlatformLoginPolicy
        // and existPlatformPayPolicy have no such check, so they rely on the field already being
        // set.
        if(mClassLoadImp == null) {
            final ClassLoadFrameworkServiceImp finalClassLoadImp = new ClassLoadFrameworkServiceImp();
            mClassLoadImp = finalClassLoadImp;
            FrameworkServiceManage.addService(FrameworkServiceManage.CLASS_LOAD_SERVICE, new ServiceManage.ServiceManageRegister() {

                @Override
                public FrameworkService register() {
                    return finalClassLoadImp;
                }
            });
        }
        // Any result that is not a PlatformPolicy counts as not found, including null, because
        // instanceof is false for null.
        Object mPolicy = mClassLoadImp.loadClassAndInit(platformName);
        if (mPolicy instanceof PlatformPolicy) {
            mPlatformPolicyCache.put(platformName, (PlatformPolicy) mPolicy);
            return true;
        } else {
            mPlatformPolicyCache.put(platformName, null);
            return false;
        }
    }

    /**
     * Checks the cache first, so a policy loaded earlier by existPlatform is returned as is.
     * Otherwise one of the two built-in implementations is created and cached, and any other
     * uncached name returns null.
     */
    public PlatformPolicy getPlatformPolicy(String platformName) {
        PlatformPolicy policy = null;
        if (mPlatformPolicyCache.get(platformName) == null) {
            // A null name gets past the map lookup but throws NullPointerException here, since
            // switching on a null String does that.
            switch (platformName) {
                case "PelneraPlatform":
                    policy = new PelneraPlatformPolicyImp();
                    mPlatformPolicyCache.put(platformName, policy);
                    break;
                case "GuestPlatform":
                    policy = new GuestPlatformPolicyImp();
                    mPlatformPolicyCache.put(platformName, policy);
                    break;
                default:
                    break;
            }
        } else {
            policy = mPlatformPolicyCache.get(platformName);
        }
        return policy;
    }

    /**
     * Follows the same load-and-check steps as existPlatform, but tests against
     * PlatformLoginPolicy and uses its own map. One class name can therefore be cached in several
     * maps independently.
     */
    public boolean existPlatformLoginPolicy(String platformName) {
        if (mPlatformLoginPolicyHashMap.get(platformName) != null) {
            return true;
        }
        Object mPolicy = mClassLoadImp.loadClassAndInit(platformName);
        if (mPolicy instanceof PlatformLoginPolicy) {
            mPlatformLoginPolicyHashMap.put(platformName, (PlatformLoginPolicy) mPolicy);
            return true;
        } else {
            mPlatformLoginPolicyHashMap.put(platformName, null);
            return false;
        }
    }

    public boolean existPlatformPayPolicy(String payPolicyName) {
        if (mPlatformPayPolicyHashMap.get(payPolicyName) != null) {
            return true;
        }
        Object mPolicy = mClassLoadImp.loadClassAndInit(payPolicyName);
        if (mPolicy instanceof PlatformPayPolicy) {
            mPlatformPayPolicyHashMap.put(payPolicyName, (PlatformPayPolicy) mPolicy);
            return true;
        } else {
            mPlatformPayPolicyHashMap.put(payPolicyName, null);
            return false;
        }
    }

    /**
     * Works like getPlatformPolicy for login policies: the cached entry first, then the built-in
     * login implementation for "PelneraPlatform" or "GuestPlatform", and otherwise null.
     */
    public PlatformLoginPolicy getPlatformLoginPolicy(String platformName) {
        PlatformLoginPolicy policy = null;
        if (mPlatformLoginPolicyHashMap.get(platformName) == null) {
            switch (platformName) {
                case "PelneraPlatform":
                    policy = new PelneraPlatformLoginPolicyImp();
                    mPlatformLoginPolicyHashMap.put(platformName, policy);
                    break;
                case "GuestPlatform":
                    policy = new GuestPlatformLoginPolicyImp();
                    mPlatformLoginPolicyHashMap.put(platformName, policy);
                    break;
                default:
                    break;
            }
        } else {
            policy = mPlatformLoginPolicyHashMap.get(platformName);
        }
        return policy;
    }

    /**
     * Only "PelneraCnPayPlatform" is built in; other names resolve only after
     * existPlatformPayPolicy cached them.
     */
    public PlatformPayPolicy getPlatformPayPolicy(String payPolicyName) {
        PlatformPayPolicy policy = null;
        if (mPlatformPayPolicyHashMap.get(payPolicyName) == null) {
            switch (payPolicyName) {
                case "PelneraCnPayPlatform":
                    policy = new CnPlatformPayPolicyImp();
                    mPlatformPayPolicyHashMap.put(payPolicyName, policy);
                    break;
                default:
                    break;
            }
        } else {
            policy = mPlatformPayPolicyHashMap.get(payPolicyName);
        }
        return policy;
    }

    /**
     * Names are taken in the order the config lists them. A name that is neither built in nor
     * already cached by existPlatform yields null and is skipped without notice, so the callback
     * can run fewer times than there are names.
     */
    public void getAllPlatformPolicy(Callback<PlatformPolicy> thisCallback) {
        for (String platformName : PelneraUserCenterConfig.getInstance().getAllPlatformClassName()) {
            // Only getInstance calls the private constructor, so this is the same object as this.
            PlatformPolicy platformPolicy = ThirdPlatformManager.getInstance().getPlatformPolicy(platformName);
            if (platformPolicy != null)
                thisCallback.onCallBack(platformPolicy);
        }
    }

    /**
     * Same walk for pay policies: only "PelneraCnPayPlatform" and names already cached by
     * existPlatformPayPolicy reach the callback.
     */
    public void getAllPlatformPayPolicy(Callback<PlatformPayPolicy> thisCallback) {
        for (String payPolicyName : PelneraUserCenterConfig.getInstance().getAllPlatformPayClassName()) {
            PlatformPayPolicy platformPayPolicy = ThirdPlatformManager.getInstance().getPlatformPayPolicy(payPolicyName);
            if (platformPayPolicy != null)
                thisCallback.onCallBack(platformPayPolicy);
        }
    }

    /**
     * Invoked synchronously on the caller's thread, once for each non-null policy during a getAll*
     * loop.
     */
    public interface Callback<T> {
        public void onCallBack(T result);
    }

}
