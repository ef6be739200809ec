// Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android:tweet-composer, not served):
// hands the tweet's text and image to the system share sheet.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /** An ACTION_SEND intent with the text and, when set, the image as its stream. */
        private Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (imageUri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }

        public void show() {
            context.startActivity(Intent.createChooser(createIntent(), null));
        }
    }
}
