/*
 * Annotation kept only in source, applied to types, that names a main visibility (public by
 * default) and a fallback visibility (none by default).
 */
package com.fenbetia;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Access {
    Visibility access() default Visibility.PUBLIC;

    Visibility fallbackAccess() default Visibility.NONE;
}
