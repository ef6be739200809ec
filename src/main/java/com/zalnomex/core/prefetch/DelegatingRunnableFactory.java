/*
 * RunnableFactory that forwards both report calls to a delegate set through setDelegate; until one
 * is set, or after it is set to null, each call returns null and reports nothing.
 */
package com.zalnomex.core.prefetch;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

public class DelegatingRunnableFactory implements RunnableFactory {
    private RunnableFactory delegate;

    public void setDelegate(RunnableFactory runnableFactory){
        this.delegate = runnableFactory;
    }

    @Override
    public Runnable reportContent(Zalnomex zalnomex) {
        return delegate != null ? delegate.reportContent(zalnomex) : null;
    }

    @Override
    public Runnable reportUser(Zalnomex zalnomex, long taskDelay) {
        return delegate != null ? delegate.reportUser(zalnomex, taskDelay) : null;
    }
}
