package com.zalnomex.mediaprocessor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeUtilsTest {

    @Test
    public void cropIsMadeEvenAndWideSizesAreLimited() {
        // A 301x151 crop becomes even.
        assertEquals(new Size(302, 152), SizeUtils.fitCroppedSize(new Size(1280, 720), new GLRect(10, 20, 311, 171), 640));
        // No crop: 641x360 is cut to 640 wide, 360 * 640 / 641 = 359, made even to 360.
        assertEquals(new Size(640, 360), SizeUtils.fitCroppedSize(new Size(641, 360), null, 640));
    }
}
