/*
 * Tracker interface for account and content events; being SinkAware, its implementations get their
 * sink from Analytics.register and can be reached through the proxy from Analytics.get.
 */
package com.zalnomex.core.tracking.events;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.SinkAware;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;

public interface EventTracker extends SinkAware{

    void trackAccountCreated(ChannelSource channelSource, String userName, String email, String fbId);
    void trackForbiddenContent(Zalnomex zalnomex, StorageType mediaComponent);
    void trackAccountLoggedIn(ChannelSource channelSource, String userName, String email, String fbId);

}
