// Replacement (own code written from its callers) for the framework's bean type.
package com.lohanry.android.framework.model;

/**
 * A parsed result; analyseData runs once its fields are filled.
 */
public interface BaseBean {

    void analyseData();
}
