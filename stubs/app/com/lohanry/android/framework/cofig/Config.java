// Replacement (own code written from its callers) for the framework's config base.
package com.lohanry.android.framework.cofig;

/**
 * A config whose @ConfigFromResources fields ConfigFrameworkService fills from Android
 * resources: init() runs before the fields are filled, afterInit() after.
 */
public abstract class Config {

    public abstract void init();

    public abstract void afterInit();
}
