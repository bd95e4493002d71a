/*
 * Stand-in for xUtils 2's @Id (com.lidroid.xutils.db.annotation): marks the primary-key field.
 * An int or long id is AUTOINCREMENT and left to SQLite when it is 0.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id
{
	String column() default "";
}
