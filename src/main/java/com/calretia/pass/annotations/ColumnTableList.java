/*
 * Runtime-visible field annotation carrying one optional string, empty by default, readable
 * through reflection.
 */
package com.calretia.pass.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ColumnTableList
{
	String value() default "";
}
