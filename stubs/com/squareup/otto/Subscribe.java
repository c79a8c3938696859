// Stand-in for Square's Otto event bus (com.squareup.otto), written from this project's callers.
package com.squareup.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method as a handler for events of its parameter type (and its
 * subtypes). {@link Bus#register(Object)} looks for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
