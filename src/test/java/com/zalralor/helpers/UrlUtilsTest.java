/*
 * Unit tests of UrlUtils: building moro URLs, reading and rescaling the size in image URLs,
 * leaving URLs without a size unchanged, and choosing list and detail image fields with fallback.
 */
package com.zalralor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import com.zalralor.devpackage.R;
import com.zalralor.models.DataRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    private static final String IMG = "http://cdn.imagehost.example/i/";

    @Test
    public void buildsMoroUrl() {
        assertEquals("moro://music?id=7", UrlUtils.buildMoroUrl("music", null, "7", null));
    }

    @Test
    public void moroUrlParts() {
        // An empty category and null other parts give no query. Parameters keep the order
        // category_id, id, data_type, show_id.
        assertEquals("moro://music", UrlUtils.buildMoroUrl("music", "", null, null));
        assertEquals("moro://music?data_type=json", UrlUtils.buildMoroUrl("music", null, null, "json"));
        assertEquals("moro://music?category_id=3&id=7&data_type=json&show_id=9", UrlUtils.buildMoroUrl("music", "3", "7", "json", "9"));
    }

    @Test
    public void scalesPhotocards() {
        // The segment 500-200 is read as width 500 and height 200.
        assertEquals(new Point(500, 200), UrlUtils.getSize(IMG + "500-200/ca/abc"));
        // Width 100 keeps the aspect: 100*200/500 = 40. For 200-500, a width of 100 would give a
        // height of 250, above the limit of 200, so the height becomes 200 and the width
        // 200*200/500 = 80. Both results replace ca with swpng.
        assertEquals(IMG + "100-40/swpng/abc", UrlUtils.changeWidthScaledPhotocard(IMG + "500-200/ca/abc", 100, 300));
        assertEquals(IMG + "80-200/swpng/abc", UrlUtils.changeWidthScaledPhotocard(IMG + "200-500/ca/abc", 100, 200));
    }

    @Test
    public void leavesUnsizedUrls() {
        for (String u : new String[]{UrlUtils.BLANK_IMAGE_URL, UrlUtils.BLANK_IMAGE_ENCODED_URL.toUpperCase(), "http://x.example/a/b.png"}) {
            assertFalse(u, UrlUtils.isMoroImageUrl(u));
            assertNull(u, UrlUtils.getSize(u));
            assertEquals(u, UrlUtils.changeWidthScaledPhotocard(u, 100, 300));
        }
        // A single number is not a size.
        assertNull(UrlUtils.getSize(IMG + "500/ca/abc"));
    }

    @Test
    public void imageUrlFallbacks() {
        DataRow row = new DataRow().setValue(R.string.K_THUMBNAIL, "t").setValue(R.string.K_FULLSIZE, "f");
        assertEquals("t", UrlUtils.getListImageUrl(row));
        assertEquals("f", UrlUtils.getDetailImageUrl(row));
        // An empty thumbnail and no full-size value send both choices to the img field.
        row = new DataRow().setValue(R.string.K_THUMBNAIL, "").setValue(R.string.K_IMG, "i");
        assertEquals("i", UrlUtils.getListImageUrl(row));
        assertEquals("i", UrlUtils.getDetailImageUrl(row));
    }
}
