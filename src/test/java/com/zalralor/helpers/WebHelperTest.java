/*
 * Checks the HTML that WebHelper.constructWebDetail builds from a template, and checks
 * WebHelper.isHtml.
 */
package com.zalralor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHelperTest {

    @Test
    public void fillsTemplate() {
        String s = WebHelper.constructWebDetail("one\ntwo");
        // Line breaks become br tags inside the container div. The template's colours and the
        // device width are filled in, and no $ placeholder is left.
        assertTrue(s, s.contains("<div class=\"container\">one<br />two</div>"));
        assertTrue(s, s.contains("color: #212121;") && s.contains("color: #FFC107;") && s.contains(Utils.getDeviceWidth() + "px"));
        // While online, no element is hidden.
        assertFalse(s, s.contains("$") || s.contains("display: none"));
    }

    @Test
    public void bodyKindsAndMissingTemplate() {
        String s = WebHelper.constructWebDetail("<p style=\"color: rgb(1, 2, 3)\">hi</p> \u05e9\u05dc\u05d5\u05dd");
        // The inline rgb colour is replaced with the template text colour, and the escaped
        // characters add the rtl class.
        assertTrue(s, s.contains("class=\"container rtl\"><p style=\"color: #212121\">hi</p>"));
        s = WebHelper.constructWebDetail("<img\nsrc=\"a.png\" />");
        // A tag split over lines is kept as it is.
        assertTrue(s, s.contains("<img\nsrc=\"a.png\" />"));
        // A missing template file yields an empty string.
        assertEquals("", WebHelper.constructWebDetail("x", "htmltemplates/none.html"));
    }

    @Test
    public void offlineDisablesAndHidesLinks() {
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String s = WebHelper.constructWebDetail("<a href=\"http://x.example/\">x</a>");
        // Offline, links point to javascript:void(); and a display: none; rule appears.
        assertTrue(s, s.contains("display: none;") && s.contains("href=\"javascript:void();\">x</a>"));
        assertFalse(s, s.contains("x.example"));
    }

    @Test
    public void isHtmlOnlyForOneTag() {
        assertTrue(WebHelper.isHtml("<br />"));
        // Of these three inputs, only the self-closing br counts as HTML.
        assertFalse(WebHelper.isHtml("<p>hi</p>"));
        assertFalse(WebHelper.isHtml("plain"));
    }
}
