/*
 * Declares the create and dispose lifecycle calls that a presenter implements.
 */
package com.zalnomex.mvp;

public interface BasePresenter {
    void create();
    void dispose();
}
