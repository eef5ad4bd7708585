// Replacement (own code written from its callers) for the framework's config service.
package com.lohanry.android.framework.cofig;

import android.content.Context;
import android.content.res.Resources;

import com.lohanry.android.framework.annotation.ConfigFromResources;
import com.lohanry.android.framework.service.FrameworkService;
import com.lohanry.android.framework.service.FrameworkServiceManage;
import com.lohanry.android.framework.tools.Logger;

import java.lang.reflect.Field;

/**
 * Fills a Config from the resources of the context given to FrameworkServiceManage.init.
 */
public class ConfigFrameworkService implements FrameworkService {

    private static final String TAG = "ConfigFrameworkService";

    /**
     * Runs config.init(), fills every @ConfigFromResources field of the config's class from the
     * resource named exactly like the field (type from valueType: "string", "array" or
     * "integer"), then runs config.afterInit(). A missing resource leaves the field's initial
     * value; without a context no field is filled.
     */
    public void initConfig(Config config) {
        config.init();
        Context context = FrameworkServiceManage.getContext();
        if (context == null) {
            Logger.error(TAG, "no context: FrameworkServiceManage.init was not called, config keeps its defaults");
        } else {
            Resources resources = context.getResources();
            for (Field field : config.getClass().getDeclaredFields()) {
                ConfigFromResources annotation = field.getAnnotation(ConfigFromResources.class);
                if (annotation != null) {
                    fill(config, field, annotation.valueType(), resources, context.getPackageName());
                }
            }
        }
        config.afterInit();
    }

    private void fill(Config config, Field field, String valueType, Resources resources, String packageName) {
        int id = resources.getIdentifier(field.getName(), valueType, packageName);
        if (id == 0) {
            Logger.warning(TAG, "no " + valueType + " resource " + field.getName() + ", default kept");
            return;
        }
        try {
            field.setAccessible(true);
            switch (valueType) {
                case "string":
                    field.set(config, resources.getString(id));
                    break;
                case "array":
                    field.set(config, resources.getStringArray(id));
                    break;
                case "integer":
                    field.set(config, resources.getInteger(id));
                    break;
                default:
                    Logger.error(TAG, "unknown value type " + valueType + " for " + field.getName());
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "cannot fill " + field.getName() + ": " + e);
        }
    }
}
