package com.zxinsight.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for MagicWindow's @MLinkDefaultRouter (com.zxinsight.mlink.annotation): marks the
 * activity that MLink opens when a link names no screen of the app.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
