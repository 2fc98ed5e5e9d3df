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
	 * readLine strips line terminators, so the template's lines are concatenated with no
	 * separators. Returns null if the asset can't be opened or read.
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
	 * Returns "" when the template is missing or empty.
	 */
	public static String constructWebDetail(String body, String HTMLFilename) {
		String s;
		String template = constructWebTemplate(HTMLFilename);

		if (!Utils.isEmpty(template)) {
			final ThemeManager mThemeManager = ThemeManager.get();
			String s1 = body;

			if (!isHtml(s1))
                s1 = s1.replaceAll("\n", "<br />");
			s = template;
			s = Strings.replaceValues(s, "$body$", s1);
			// Every inline "color: rgb(r, g, b)" in the template or body is forced to the theme's
			// main text color.
			s = s.replaceAll("color: rgb\\(\\d+, \\d+, \\d+\\)", "color: " + GraphicsHelper.removeAlpha(mThemeManager.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			s = Strings.replaceValues(s, "$textcolor$", GraphicsHelper.removeAlpha(mThemeManager.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			// Masking with 0xffffff drops the alpha byte so exactly six hex digits are printed.
			// For example, 0xFF3366CC gives "#3366CC".
			String s4 = String.format("#%06X", (0xffffff & ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR)));
			s = Strings.replaceValues(s, "$linkcolor$", s4);
			s = Strings.replaceValues(s, "$width$", String.valueOf(Utils.getDeviceWidth()));
			if (Utils.isNetworkUp()) {
				s = s.replace("$linkdisplay$", "");
			} else {
				s = s.replace("$linkdisplay$", "display: none;");
			}
			// With flag 0 the base direction is left-to-right. Any right-to-left run in the body
			// makes isLeftToRight false and adds the rtl class.
			Bidi bidi = new Bidi(body, 0);
			if (!bidi.isLeftToRight()) {
				s = Strings.replaceValues(s, "class=\"container\"", "class=\"container rtl\"");
			}
			if (!Utils.isNetworkUp())
				s = disableLinks(s);
		} else {
		    s = "";
        }

		return s;
	}
	
	/**
	 * Rewrites every quoted href attribute so links lose their target. On any exception the input
	 * is returned as is.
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
     * matches() needs the whole string to be one tag. "<br />" matches, but "<p>hi</p>" does not.
     */
    public static boolean isHtml(String tag) {
        Pattern pattern = Pattern.compile(HTML_TAG_PATTERN);
        Matcher matcher = pattern.matcher(tag);
        return matcher.matches();
    }

}
