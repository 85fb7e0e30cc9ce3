/*
 * Stand-in for PictureSelector 2.x's RxBus @Subscribe (com.luck.picture.lib.rxbus2): marks a
 * subscriber method of the picker's own event bus (code = event kind, threadMode = where to call it).
 */
package com.luck.picture.lib.rxbus2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int code() default -1;

    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
