/*
 * Checks that a Zalnomex filled through its setters comes back equal from a Parcel, and that a
 * ChannelSource keeps its name through its Bundle form.
 */
package com.zalnomex.core.gfycatapi.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import com.zalnomex.core.tracking.ChannelSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelRoundTripTest {

    @Test
    public void zalnomexSurvivesParcelWithAllFields() {
        Zalnomex z = new Zalnomex();
        z.setGfyId("abc");
        z.setGfyName("Abc");
        z.setGfyNumber("42");
        z.setWidth(640);
        z.setHeight(360);
        z.setMp4Url("http://127.0.0.1/Abc.mp4");
        z.setMp4Size(1000);
        z.setUserName("bob");
        z.setCreateDate("1500000000");
        z.setViews(7);
        z.setTitle("title");
        z.setDescription("description");
        z.setProjectionType("equirectangular");
        z.setTags(Arrays.asList("cats", "dogs"));
        z.setNsfw(1);
        z.setPublished(1);
        z.setAvgColor("#102030");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(z, 0);
        // Reading must start from position 0, where writeParcelable began, or the object would not
        // be read back.
        parcel.setDataPosition(0);
        Zalnomex back = parcel.readParcelable(Zalnomex.class.getClassLoader());
        parcel.recycle();

        // A different instance that is still equal shows equals compares contents; tags and color
        // are also checked directly in case equals leaves them out.
        assertNotSame(z, back);
        assertEquals(z, back);
        assertEquals(Arrays.asList("cats", "dogs"), back.getTags());
        assertEquals("#102030", back.getAvgColor());
    }

    @Test
    public void channelSourceSurvivesBundle() {
        assertEquals("profile", new ChannelSource(new ChannelSource("profile").toBundle()).getName());
    }
}
