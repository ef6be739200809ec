/*
 * Checks the text screens through typeAndTapOutside. Each is started with a text extra and must
 * show that text in its field; after new text is typed and its root is clicked, it must finish
 * with RESULT_OK and the new text under the same key. PostingEditTagsActivity is only checked to
 * show its given tags without hash signs.
 */
package com.zalnomex.creation.posting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalnomex.R;
import com.zalnomex.creation.edit.TextBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The creation's text screens: each opens on the text it is given and hands back what was typed
 * when the user taps outside the field.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEntryScreensTest {

    @Test
    public void theTextBoxReturnsTheTypedText() {
        assertEquals("a caption", typeAndTapOutside(TextBoxActivity.class, "text", "first", "a caption").getStringExtra("text"));
    }

    @Test
    public void tagsAreEditedWithoutTheirHashSigns() {
        Activity screen = Robolectric.buildActivity(PostingEditTagsActivity.class,
                new Intent().putExtra("tags", "#cat #funny")).setup().get();
        // #cat #funny is shown as cat funny, with the hash signs dropped and the words still
        // separated by one space.
        assertEquals("cat funny", ((EditText) screen.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void theTitleScreenReturnsTheTypedTitle() {
        assertEquals("new title", typeAndTapOutside(PostingEditTitleActivity.class, "title", "old", "new title").getStringExtra("title"));
    }

    private static Intent typeAndTapOutside(Class<? extends Activity> screenClass, String key, String given, String typed) {
        // The given text goes in under the same key that the result is read back by.
        Activity screen = Robolectric.buildActivity(screenClass, new Intent().putExtra(key, given)).setup().get();
        EditText field = screen.findViewById(R.id.text);
        assertEquals(given, field.getText().toString());
        field.setText(typed);
        // A click on the root view stands for a tap outside the field.
        screen.findViewById(R.id.root).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The shadow records what the screen passed to setResult, so the code and intent are read
        // from it.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }
}
