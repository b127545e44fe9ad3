/*
 * Runtime-retained javax.inject scope annotation for binding instances to a shared lifetime.
 */
package com.mitefen.tv.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
