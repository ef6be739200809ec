/*
 * EventTracker that turns each call into an event name and a parameter map and hands both to
 * dispatch, which sends them to the sink set on it. Account events use four keys; the
 * forbidden-content event takes its media type and URL from the given storage type.
 */
package com.zalnomex.core.tracking.events;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.BaseTracker;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;

import java.util.HashMap;
import java.util.Map;

public class DefaultEventTracker extends BaseTracker implements EventTracker {

    @Override
    public void trackAccountCreated(ChannelSource channelSource, String userName, String email, String fbId){
        // Values go in as given, so a null such as a missing fbId reaches the sinks as a null
        // entry; channelSource itself must be non-null.
        final Map<String, String> params = new HashMap<>();
        params.put("channel", channelSource.getName());
        params.put("username", userName);
        params.put("email", email);
        params.put("fb_id", fbId);

        dispatch("account_created", params);
    }

    @Override
    public void trackAccountLoggedIn(ChannelSource channelSource, String userName, String email, String fbId){
        final Map<String, String> params = new HashMap<>();
        params.put("channel", channelSource.getName());
        params.put("username", userName);
        params.put("email", email);
        params.put("fb_id", fbId);

        // Same four keys as account_created; only the event name differs.
        dispatch("account_logged_in", params);
    }


    @Override
    public void trackForbiddenContent(Zalnomex zalnomex, StorageType storageType) {
        final Map<String, String> params = new HashMap<>();
        // storageType must not be null; the URL comes from it for this zalnomex.
        params.put("media_type", storageType.getMediaType());

        final String mediaUrl = storageType.getMediaUrl(zalnomex);
        params.put("media_url", mediaUrl);

        dispatch("forbidden_content", params);
    }

}
