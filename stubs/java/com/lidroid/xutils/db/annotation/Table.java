/*
 * Stand-in for xUtils 2's @Table (com.lidroid.xutils.db.annotation): names an entity's table.
 * Without it the table is named after the class, dots replaced by "_".
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
	String name() default "";
}
