// Replacement (own code written from its callers) for the framework's saved-field annotation.
package com.lohanry.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is saved and loaded; value is the key, or "" for the field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SaveItem {

    String value() default "";
}
