/*
 * Maps each share-dialog option class to a SharePlatform in a static table filled once at class
 * load. share looks up the option's runtime class, gets that platform's intent factory and returns
 * the Completable from sharing the creation id from the given activity. getName returns a fixed
 * package-style string.
 */
package com.zalnomex;

import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationSharer;
import com.zalnomex.creation.sharing.options.EmailShareOption;
import com.zalnomex.creation.sharing.options.FacebookShareOption;
import com.zalnomex.creation.sharing.options.InstagramShareOption;
import com.zalnomex.creation.sharing.options.LinkShareOption;
import com.zalnomex.creation.sharing.options.MessengerShareOption;
import com.zalnomex.creation.sharing.options.MoreShareOption;
import com.zalnomex.creation.sharing.options.RedditShareOption;
import com.zalnomex.creation.sharing.options.ShareOption;
import com.zalnomex.creation.sharing.options.SmsShareOption;
import com.zalnomex.creation.sharing.options.TumblrShareOption;
import com.zalnomex.creation.sharing.options.TwitterShareOption;
import com.zalnomex.sharing.SharePlatform;

import java.util.HashMap;
import java.util.Map;

import rx.Completable;

/**
 * The app's sharer of a new creation: an option of the creation's share dialog goes to the local
 * share of the matching platform. Its name prefixes the authority of the provider that hands
 * creation files to other apps.
 */
public class ZalnomexCreationSharer implements CreationSharer {
    /**
     * Keyed by exact class; lookup uses getClass(), so a subclass of a listed option does not
     * match its parent's entry.
     */
    private static final Map<Class<? extends ShareOption>, SharePlatform> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put(EmailShareOption.class, SharePlatform.Email);
        PLATFORMS.put(FacebookShareOption.class, SharePlatform.Facebook);
        PLATFORMS.put(InstagramShareOption.class, SharePlatform.Instagram);
        PLATFORMS.put(LinkShareOption.class, SharePlatform.Link);
        PLATFORMS.put(MessengerShareOption.class, SharePlatform.Messenger);
        PLATFORMS.put(MoreShareOption.class, SharePlatform.More);
        PLATFORMS.put(RedditShareOption.class, SharePlatform.Reddit);
        PLATFORMS.put(SmsShareOption.class, SharePlatform.Sms);
        PLATFORMS.put(TumblrShareOption.class, SharePlatform.Tumblr);
        PLATFORMS.put(TwitterShareOption.class, SharePlatform.Twitter);
    }

    @Override
    public String getName() {
        return "com.zalnomex";
    }

    @Override
    public Completable share(AppCompatActivity activity, long creationId, ShareOption option) {
        // Each call is one map lookup by class followed by the platform's factory; the ten classes
        // in PLATFORMS are the ones it resolves.
        return PLATFORMS.get(option.getClass()).getIntentFactory().share(activity, creationId);
    }
}
