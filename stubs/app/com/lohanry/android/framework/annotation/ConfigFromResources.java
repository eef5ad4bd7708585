// Replacement (own code written from its callers) for the framework's config annotation.
package com.lohanry.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Config field that ConfigFrameworkService fills from the Android resource named exactly
 * like the field. valueType is the resource type: "string", "array" (a string array) or
 * "integer"; type is the field's value type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigFromResources {

    Class<?> type() default String.class;

    String valueType() default "string";
}
