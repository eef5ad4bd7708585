// Replacement (own code written from its callers) for the framework's field cache.
package com.lohanry.android.framework.reflect.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The declared fields of a class that carry an annotation, looked up once per class and
 * annotation.
 */
public final class FieldsCache {

    private static final Map<Class<?>, Map<Class<? extends Annotation>, Field[]>> sCache = new ConcurrentHashMap<>();

    private FieldsCache() {
    }

    public static Field[] getDeclaredFields(Class<?> cls, Class<? extends Annotation> annotation) {
        Map<Class<? extends Annotation>, Field[]> byAnnotation = sCache.get(cls);
        if (byAnnotation == null) {
            byAnnotation = new ConcurrentHashMap<>();
            sCache.put(cls, byAnnotation);
        }
        Field[] fields = byAnnotation.get(annotation);
        if (fields == null) {
            List<Field> found = new ArrayList<>();
            for (Field field : cls.getDeclaredFields()) {
                if (field.getAnnotation(annotation) != null) {
                    found.add(field);
                }
            }
            fields = found.toArray(new Field[0]);
            byAnnotation.put(annotation, fields);
        }
        return fields;
    }
}
