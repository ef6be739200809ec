/*
 * Builds one dynamic proxy implementing a tracker interface and keeps the trackers behind it; each
 * call on the proxy is logged and replayed, with the same arguments, on every added tracker in
 * order.
 */
package com.zalnomex.core.bi.analytics;

import com.zalnomex.common.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class TrackerProxy<T extends SinkAware> {
    private List<T> mTrackers = new ArrayList<>();
    private final InvocationHandler handler;
    private final T proxy;

    public TrackerProxy(Class<T> trackerClass) {
        handler = new LoggingInvocationHandler();
        // The proxy implements only trackerClass, so trackerClass must be an interface for
        // newProxyInstance to accept it.
        proxy = trackerClass.cast(Proxy.newProxyInstance(trackerClass.getClassLoader(), new Class[]{trackerClass}, handler));
    }

    public void addTracker(final T tracker) {
        mTrackers.add(tracker);
    }

    public T getProxy() {
        return proxy;
    }

    // Forwards every call made on the proxy to all registered trackers.
    private class LoggingInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object object, Method method, Object[] args) throws Throwable {
            for (SinkAware r : mTrackers) {
                Logger.log("GroupLogger", r.getClass().getSimpleName() + "." + method.getName() + "()");
                // A tracker's exception arrives wrapped in InvocationTargetException and ends the
                // loop, so later trackers miss that call.
                method.invoke(r, args);
            }
            // Tracker return values are dropped; the proxy call yields null.
            return null;
        }
    }
}
