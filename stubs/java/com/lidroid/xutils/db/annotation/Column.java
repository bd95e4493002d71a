/*
 * Stand-in for xUtils 2's @Column (com.lidroid.xutils.db.annotation): gives a field's column name.
 * Fields without it are columns too, named after the field.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column
{
	String column() default "";
}
