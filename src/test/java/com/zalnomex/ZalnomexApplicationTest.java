/*
 * Checks that Robolectric starts the application class named in the manifest and that
 * getVersionInfo formats its version name and code as "version: 1.0 (1)".
 */
package com.zalnomex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZalnomexApplicationTest {

    @Test
    public void versionInfoNamesTheManifestVersion() {
        assertEquals(ZalnomexApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals("version: 1.0 (1)", ZalnomexApplication.getVersionInfo(RuntimeEnvironment.getApplication()));
    }
}
