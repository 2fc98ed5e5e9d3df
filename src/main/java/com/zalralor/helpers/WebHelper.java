/*
 * Builds an HTML page for showing text content by reading a template from the app assets and
 * filling its placeholders with the body, theme colours, device width and link settings.
 * constructWebTemplate supplies the raw template, constructWebDetail fills it, and isHtml and
 * disableLinks are the helpers it calls on the body and the finished page. When the network is
 * down, links are both hidden through a placeholder and neutralised by rewriting their href
 * values.
 */
package com.zalralor.helpers;

import android.content.res.AssetManager;

import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Bidi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebHelper {

	public static final String TAG = WebHelper.class.getName();
    private static final String HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";

	/**
	 * Lines are joined without their line breaks, since readLine strips them; returns null if the
	 * asset cannot be opened or read.
	 */
	private static String constructWebTemplate(String HTMLFilename) {
		AssetManager am = App.get().getResources().getAssets();
		StringBuilder sb = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(HTMLFilename)))) {
			String s;
			while ((s = br.readLine()) != null) {
				sb.append(s);
			}
		} catch (IOException e) {
			L.e(TAG, "", e);
			return null;
		}

		return sb.toString();
	}

	public static String constructWebDetail(String body) {
		return constructWebDetail(body, "htmltemplates/web_detail.html");
	}

	/**
	 * An empty or unreadable template yields an empty string.
	 */
	public static String constructWebDetail(String body, String HTMLFilename) {
		String html;
		String template = constructWebTemplate(HTMLFilename);

		if (!Utils.isEmpty(template)) {
			final ThemeManager themeManager = ThemeManager.get();
			String content = body;

			if (!isHtml(content))
                content = content.replaceAll("\n", "<br />");
			html = template;
			html = Strings.replaceValues(html, "$body$", content);
			// Any inline colour written as "color: rgb(r, g, b)" in the template or body is
			// replaced with the theme's main text colour.
			html = html.replaceAll("color: rgb\\(\\d+, \\d+, \\d+\\)", "color: " + GraphicsHelper.removeAlpha(themeManager.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			html = Strings.replaceValues(html, "$textcolor$", GraphicsHelper.removeAlpha(themeManager.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			// Masking with 0xffffff drops the alpha byte, so 0xFF336699 is written as "#336699".
			String linkColor = String.format("#%06X", (0xffffff & themeManager.getColor(R.string.K_ACCENT_TEXT_COLOR)));
			html = Strings.replaceValues(html, "$linkcolor$", linkColor);
			html = Strings.replaceValues(html, "$width$", String.valueOf(Utils.getDeviceWidth()));
			if (Utils.isNetworkUp()) {
				html = html.replace("$linkdisplay$", "");
			} else {
				html = html.replace("$linkdisplay$", "display: none;");
			}
			// The base direction is left-to-right. Any right-to-left run in the body makes
			// isLeftToRight false and adds the rtl class.
			Bidi bidi = new Bidi(body, Bidi.DIRECTION_LEFT_TO_RIGHT);
			if (!bidi.isLeftToRight()) {
				html = Strings.replaceValues(html, "class=\"container\"", "class=\"container rtl\"");
			}
			if (!Utils.isNetworkUp())
				html = disableLinks(html);
		} else {
		    html = "";
        }

		return html;
	}
	
	/**
	 * Every quoted href value, in single or double quotes, is replaced with a no-op javascript
	 * URL; on a regex failure the text is returned unchanged.
	 */
	public static String disableLinks(String text) {
		String lText = text;
		try {
			String pattern = "href=(\"|\')(.*?)(\"|\')";
			lText = lText.replaceAll(pattern, "href=\"javascript:void();\"");
		} catch (Exception e) {
			L.e(TAG, "", e);
		} 
		return lText;
	}

    /**
     * Uses matches(), so the result is true only when the whole string fits the tag pattern.
     */
    public static boolean isHtml(String tag) {
        Pattern pattern = Pattern.compile(HTML_TAG_PATTERN);
        Matcher matcher = pattern.matcher(tag);
        return matcher.matches();
    }

}
