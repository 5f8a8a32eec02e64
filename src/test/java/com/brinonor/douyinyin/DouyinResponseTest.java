/*
 * Checks how DouyinResponse.getBestVideoUrl picks a video address from a Data object that Gson
 * builds from JSON: the main url first, then a backup chosen by height, else null.
 */
package com.brinonor.douyinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class DouyinResponseTest {

    private static String best(String data) {
        return DouyinResponse.getBestVideoUrl(new Gson().fromJson(data, DouyinResponse.Data.class));
    }

    @Test
    public void bestVideoUrlPrefersUrlThenFirstTallestBackup() {
        String backups = "\"video_backup\":[{\"url\":\"720\",\"height\":720},{\"url\":\"1080\",\"height\":1080},"
                + "{\"url\":\"1080b\",\"height\":1080}]";
        assertEquals("main", best("{\"url\":\"main\"," + backups + "}"));
        // With url empty, both 1080-high backups beat the 720 one, and the earlier "1080" wins the
        // tie over "1080b".
        assertEquals("1080", best("{\"url\":\"\"," + backups + "}"));
        assertNull(best("{\"video_backup\":[]}"));
    }
}
