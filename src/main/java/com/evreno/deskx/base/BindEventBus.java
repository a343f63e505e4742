/*
 * Marker annotation for types, retained at runtime so reflection can find it on a class.
 */
package com.evreno.deskx.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})//只能作用在类上面
public @interface BindEventBus {
}
