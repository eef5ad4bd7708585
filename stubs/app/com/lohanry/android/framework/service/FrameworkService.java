// Replacement (own code written from its callers) for the framework's service type.
package com.lohanry.android.framework.service;

/**
 * A service kept by FrameworkServiceManage.
 */
public interface FrameworkService {
}
