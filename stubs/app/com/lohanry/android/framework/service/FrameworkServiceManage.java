// Replacement (own code written from its callers) for the framework's service registry.
package com.lohanry.android.framework.service;

import android.content.Context;

import com.lohanry.android.framework.reflect.util.ClassLoadFrameworkServiceImp;

import java.util.HashMap;

/**
 * Services by name. A registered service is built on its first lookup and the same instance is
 * returned afterwards; an unknown name gives null. A lookup by class uses the class name. The
 * class-load service is registered from the start under CLASS_LOAD_SERVICE.
 */
public final class FrameworkServiceManage {

    public static final String CLASS_LOAD_SERVICE = "CLASS_LOAD_SERVICE";

    private static final HashMap<String, ServiceManage.ServiceManageRegister> sRegisters = new HashMap<>();
    private static final HashMap<String, FrameworkService> sServices = new HashMap<>();
    private static Context sContext;

    static {
        addService(CLASS_LOAD_SERVICE, new ServiceManage.ServiceManageRegister() {
            @Override
            public FrameworkService register() {
                return new ClassLoadFrameworkServiceImp();
            }
        });
    }

    private FrameworkServiceManage() {
    }

    /**
     * Keeps the application context for the services that read resources.
     */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    /**
     * Replaces any earlier registration under the same name.
     */
    public static synchronized void addService(String name, ServiceManage.ServiceManageRegister register) {
        sRegisters.put(name, register);
        sServices.remove(name);
    }

    public static synchronized FrameworkService getService(String name) {
        FrameworkService service = sServices.get(name);
        if (service == null) {
            ServiceManage.ServiceManageRegister register = sRegisters.get(name);
            if (register == null) {
                return null;
            }
            service = register.register();
            sServices.put(name, service);
        }
        return service;
    }

    public static FrameworkService getService(Class<?> serviceClass) {
        return getService(serviceClass.getName());
    }
}
