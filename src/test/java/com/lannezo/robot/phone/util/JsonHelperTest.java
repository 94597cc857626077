/*
 * Round-trips an object through JsonHelper's file methods, and checks that an empty file or
 * malformed text reads back as null.
 */
package com.lannezo.robot.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {
    /**
     * Public and static so it can be built and filled from JSON without a test instance.
     */
    public static class Fav {
        public String albumId;
        public int count;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedObjectReadsBackAndBadOrEmptyFilesReadAsNull() throws Exception {
        Fav fav = new Fav();
        fav.albumId = "a1";
        fav.count = 3;
        File file = folder.newFile("fav.json");
        JsonHelper.saveJson(fav, file);
        Fav read = JsonHelper.fromJsonFile(file, Fav.class);
        assertEquals("a1", read.albumId);
        assertEquals(3, read.count);

        // Saving null writes an empty file, which then reads back as null.
        JsonHelper.saveJson(null, file);
        assertEquals("", IoUtils.readFileToString(file));
        assertNull(JsonHelper.fromJsonFile(file, Fav.class));
        assertNull(JsonHelper.fromJsonSafe("{not json", Fav.class));
    }
}
