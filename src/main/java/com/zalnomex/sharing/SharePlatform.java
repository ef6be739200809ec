package com.zalnomex.sharing;

import com.zalnomex.l.local.ChooserShare;
import com.zalnomex.l.local.DefaultShare;
import com.zalnomex.l.local.FacebookLocalShare;
import com.zalnomex.l.local.FacebookSdkShare;
import com.zalnomex.l.local.FileSaveShare;
import com.zalnomex.l.local.InstagramShare;
import com.zalnomex.l.local.PinterestShare;
import com.zalnomex.l.local.ShareDelegate;
import com.zalnomex.l.local.TelegramShare;
import com.zalnomex.l.local.TextCopyShare;
import com.zalnomex.l.local.TextOnlyShare;
import com.zalnomex.l.local.TumblrLocalShare;
import com.zalnomex.l.local.TwitterShare;
import com.zalnomex.l.local.VkShare;
import com.zalnomex.sharing.local.WeChatShare;
import com.zalnomex.sharing.local.WhatsAppShare;
import com.zalnomex.sharing.remote.CopyRemoteShare;
import com.zalnomex.l.zalnomex.EmailShare;
import com.zalnomex.sharing.remote.FacebookRemoteShare;
import com.zalnomex.sharing.remote.InstagramRemoteShare;
import com.zalnomex.sharing.remote.LinkRemoteShare;
import com.zalnomex.sharing.remote.MessengerRemoteShare;
import com.zalnomex.l.zalnomex.MoreShare;
import com.zalnomex.sharing.remote.PinterestRemoteShare;
import com.zalnomex.sharing.remote.RemoteShareDelegate;
import com.zalnomex.sharing.remote.SmsRemoteShare;
import com.zalnomex.sharing.remote.TelegramRemoteShare;
import com.zalnomex.sharing.remote.TumblrRemoteShare;
import com.zalnomex.sharing.remote.TwitterRemoteShare;
import com.zalnomex.sharing.remote.VkRemoteShare;
import com.zalnomex.sharing.remote.WeChatRemoteShare;
import com.zalnomex.sharing.remote.WhatsAppRemoteShare;

/**
 * Labels are also passed to analytics as channel names, so renaming one changes the tracked data.
 */
public enum SharePlatform implements ShareTarget {
    /**
     * Each delegate is created once per constant and reused by every share through that platform,
     * so delegates must hold no per-share state.
     */
    Sms("SMS", new FileSaveShare(), new SmsRemoteShare()),
    Twitter("Twitter", new TwitterShare(), new TwitterRemoteShare()),
    Instagram("Instagram", new InstagramShare(), new InstagramRemoteShare()),
    /**
     * Pairs the system chooser with the generic remote share.
     */
    More("More options", new ChooserShare(), new MoreShare()),
    Messenger("Facebook messenger", new FacebookSdkShare(), new MessengerRemoteShare()),
    Email("Email", new DefaultShare(), new EmailShare()),
    Facebook("Facebook", new FacebookLocalShare(), new FacebookRemoteShare()),
    Tumblr("Tumblr", new TumblrLocalShare(), new TumblrRemoteShare()),
    WeChat("WeChat", new WeChatShare(), new WeChatRemoteShare()),
    WhatsApp("WhatsApp", new WhatsAppShare(), new WhatsAppRemoteShare()),
    VKontakte("VKontakte", new VkShare(), new VkRemoteShare()),
    Pinterest("Pinterest", new PinterestShare(), new PinterestRemoteShare()),
    Telegram("Telegram", new TelegramShare(), new TelegramRemoteShare()),
    /**
     * Link and Reddit share text rather than a file.
     */
    Link("Link", new TextOnlyShare(), new LinkRemoteShare()),
    Reddit("Reddit", new TextCopyShare(), new CopyRemoteShare());

    private final String label;
    private final ShareDelegate intentFactory;
    private final RemoteShareDelegate shareAction;

    SharePlatform(String label, ShareDelegate intentFactory, RemoteShareDelegate shareAction) {
        this.label = label;
        this.intentFactory = intentFactory;
        this.shareAction = shareAction;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ShareDelegate getIntentFactory() {
        return intentFactory;
    }

    @Override
    public RemoteShareDelegate getShareAction() {
        return shareAction;
    }

}
