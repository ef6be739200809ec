/*
 * Lookup contract that returns a registered component of the requested type.
 */
package com.zalnomex.common.lifecycle;

public interface ComponentLocator {

    <T> T findComponent(Class<T> clazz);

}
