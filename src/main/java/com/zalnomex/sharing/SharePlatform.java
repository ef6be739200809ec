/*
 * Lists the share destinations, each pairing a display label with two delegates: one returned as
 * the intent factory and one as the share action. The enum implements ShareTarget by returning
 * these fixed values, so a caller picks a constant and then asks it for the label or for either
 * delegate. SharingUtils also passes these labels as channel names when it tracks shares.
 */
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
import com.zalnomex.l.local.WeChatShare;
import com.zalnomex.l.local.WhatsAppShare;
import com.zalnomex.l.zalnomex.ZalnomexCopyShare;
import com.zalnomex.l.zalnomex.EmailShare;
import com.zalnomex.l.zalnomex.FacebookZalnomexShare;
import com.zalnomex.l.zalnomex.InstagramZalnomexShare;
import com.zalnomex.l.zalnomex.ZalnomexLinkShare;
import com.zalnomex.l.zalnomex.MessengerZalnomexShare;
import com.zalnomex.l.zalnomex.MoreShare;
import com.zalnomex.l.zalnomex.PinterestZalnomexShare;
import com.zalnomex.l.zalnomex.ZalnomexShareDelegate;
import com.zalnomex.l.zalnomex.SmsZalnomexShare;
import com.zalnomex.l.zalnomex.TelegramZalnomexShare;
import com.zalnomex.l.zalnomex.TumblrZalnomexShare;
import com.zalnomex.l.zalnomex.TwitterZalnomexShare;
import com.zalnomex.l.zalnomex.VkZalnomexShare;

/**
 * Each constant builds its two delegate instances once, when the enum class is initialized, and
 * every caller of a constant shares those same instances.
 */
public enum SharePlatform implements ShareTarget {
    Sms("SMS", new FileSaveShare(), new SmsZalnomexShare()),
    Twitter("Twitter", new TwitterShare(), new TwitterZalnomexShare()),
    Instagram("Instagram", new InstagramShare(), new InstagramZalnomexShare()),
    More("More options", new ChooserShare(), new MoreShare()),
    Messenger("Facebook messenger", new FacebookSdkShare(), new MessengerZalnomexShare()),
    Email("Email", new DefaultShare(), new EmailShare()),
    Facebook("Facebook", new FacebookLocalShare(), new FacebookZalnomexShare()),
    Tumblr("Tumblr", new TumblrLocalShare(), new TumblrZalnomexShare()),
    /**
     * WeChat and WhatsApp use classes with the same simple name from two packages, so the second
     * class in each is written fully qualified to avoid a clash with the imported one.
     */
    WeChat("WeChat", new WeChatShare(), new com.zalnomex.l.zalnomex.WeChatShare()),
    WhatsApp("WhatsApp", new WhatsAppShare(), new com.zalnomex.l.zalnomex.WhatsAppShare()),
    VKontakte("VKontakte", new VkShare(), new VkZalnomexShare()),
    Pinterest("Pinterest", new PinterestShare(), new PinterestZalnomexShare()),
    Telegram("Telegram", new TelegramShare(), new TelegramZalnomexShare()),
    Link("Link", new TextOnlyShare(), new ZalnomexLinkShare()),
    Reddit("Reddit", new TextCopyShare(), new ZalnomexCopyShare());

    /**
     * The label doubles as the analytics channel name in SharingUtils, so changing it changes the
     * tracked data.
     */
    private final String label;
    private final ShareDelegate intentFactory;
    private final ZalnomexShareDelegate shareAction;

    SharePlatform(String label, ShareDelegate intentFactory, ZalnomexShareDelegate shareAction) {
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
    public ZalnomexShareDelegate getShareAction() {
        return shareAction;
    }

}
