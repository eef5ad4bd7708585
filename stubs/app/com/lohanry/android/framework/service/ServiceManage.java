// Replacement (own code written from its callers) for the framework's service registration.
package com.lohanry.android.framework.service;

/**
 * Holds the registration type used with FrameworkServiceManage.addService.
 */
public final class ServiceManage {

    private ServiceManage() {
    }

    /**
     * Builds the service the first time it is looked up.
     */
    public interface ServiceManageRegister {
        FrameworkService register();
    }
}
