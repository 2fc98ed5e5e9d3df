package com.zalralor.helpers;

import android.graphics.Point;
import android.text.TextUtils;

import com.zalralor.devpackage.R;
import com.zalralor.models.DataRow;

public class UrlUtils {

    public static final String TAG = UrlUtils.class.getName();

    public static final String BLANK_IMAGE_URL = "http://cdn.imagehost.example/i/1-1/ca/aHR0cDovL21vYmlsZXJvYWRpZS5jb20vaW1nLzF4MS5wbmc,";
    public static final String BLANK_IMAGE_ENCODED_URL = "http://cdn.imagehost.example/i/1-1/ca/aHR0cDovL2Nkbi5tYmxyZC5jb20vaS8xLTEvY2EvYUhSMGNEb3ZMMjF2WW1sc1pYSnZZV1JwWlM1amIyMHZhVzFuTHpGNE1TNXdibWMs";

    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType) {
        String moroUrl = Strings.build("moro://", controller);
        String sep = "?";
        if (!Utils.isEmpty(categoryId)) {
            moroUrl = Strings.build(moroUrl, sep, "category_id=", categoryId);
            sep = "&";
        }
        if (!Utils.isEmpty(id)) {
            moroUrl = Strings.build(moroUrl, sep, "id=", id);
            sep = "&";
        }
        if (!Utils.isEmpty(dataType))
            moroUrl = Strings.build(moroUrl, sep, "data_type=", dataType);
        return moroUrl;
    }

    /**
     * The show_id pair is always joined with "&", since it follows whatever query the
     * four-argument overload produced.
     */
    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType, String showId) {
        String moroUrl = buildMoroUrl(controller, categoryId, id, dataType);
        String sep = "&";
        if (!Utils.isEmpty(showId))
            moroUrl = Strings.build(moroUrl, sep, "show_id=", showId);
        return moroUrl;
    }

    /**
     * Returns false for null, empty or either blank-image constant, without logging; every other
     * URL that fails the check is logged.
     */
    public static boolean isMoroImageUrl(String url) {
        boolean isMoro = false;
        if (!Utils.isEmpty(url) && !url.equalsIgnoreCase(BLANK_IMAGE_URL) && !url.equalsIgnoreCase(BLANK_IMAGE_ENCODED_URL)) {
            String[] tokens = url.split("/");
            if (tokens.length > 4)
                isMoro = Utils.isNumeric(tokens[4].replace("-", ""));
            if (!isMoro) {
                L.v(TAG, "Image URL not in MoRo format: " + url);
            }
        }
        return isMoro;
    }
    
    public static boolean isMoroUrl(String url) {
        return !Utils.isEmpty(url) && url.contains("moro://");
    }
    
    public static boolean isMapUrl(String url) {
        return !Utils.isEmpty(url) && url.contains("maps.google.com");
    }

    public static boolean isPlayStoreUrl(String url) {
        return !Utils.isEmpty(url) && (url.contains("market://") || url.contains("play.google.com"));
    }
    
    public static boolean isPhoneUrl(String url) {
    	return !TextUtils.isEmpty(url) && url.startsWith("tel:");
    }

    /**
     * Returns a Point of width and height read from the size token, or null when the URL is not in
     * that format or a part fails to parse as an int.
     */
    public static Point getSize(String url) {
        Point size = null;
        if (isMoroImageUrl(url)) {
            try {
                String[] tokens = url.split("/");
                String[] dims = tokens[4].split("-");
                int originalWidth = Integer.parseInt(dims[0]);
                int originalHeight = Integer.parseInt(dims[1]);
                size = new Point(originalWidth, originalHeight);
            } catch (Exception e) {
                L.e(TAG, "Failed to get size from url: " + url, e);
            }
        }
        return size;
    }

    /**
     * Figures out the original image width and height then scales it down appropriately to fit within maxWidth and maxHeight, while maintaining aspect ratio
     * Sample Photocard URL path: /i/500-200/swpng/xxx
     */
    public static String changeWidthScaledPhotocard(String originalUrl, int maxWidth, int maxHeight) {
        // URLs that fail the format check are returned as they came in.
        if (isMoroImageUrl(originalUrl)) {
            try {
                String[] tokens = originalUrl.split("/");
                String[] dims = tokens[4].split("-");
                int originalWidth = Integer.parseInt(dims[0]);
                int originalHeight = Integer.parseInt(dims[1]);
                boolean landscape = false;
                // After this swap the width is always the shorter side. The max bounds are swapped
                // with it, fitting is done in portrait, and the landscape result is swapped back
                // when written.
                if (originalWidth > originalHeight) {
                    //landscape, swap 'em
                    int temp = originalWidth;
                    originalWidth = originalHeight;
                    originalHeight = temp;
                    temp = maxWidth;
                    maxWidth = maxHeight;
                    maxHeight = temp;
                    landscape = true;
                }
                // Integer division truncates. A zero dimension throws, is caught below, and the
                // URL comes back unchanged. For 500-200 with max 100x300, the swap gives 200x500
                // within 300x100, height 300*500/200=750 is too tall, so it becomes 100 and width
                // 100*200/500=40, and the token becomes "100-40".
                int width = maxWidth, height = maxWidth * originalHeight / originalWidth;
                if (height > maxHeight) {
                    //too tall - fit to the max height instead
                    height = maxHeight;
                    width = maxHeight * originalWidth / originalHeight;

                }
                // Width and height were swapped for landscape images, so they are written back in
                // reverse order to restore the original orientation.
                if (landscape) {
                    tokens[4] = Strings.build(String.valueOf(height), "-", String.valueOf(width));
                } else {
                    tokens[4] = Strings.build(String.valueOf(width), "-", String.valueOf(height));
                }

                // The token after the size is overwritten with "swpng"; a URL with no such token
                // throws here, and the catch returns the input URL.
                tokens[5] = "swpng";

                StringBuffer newUrl = new StringBuffer();
                int count = 0;
                tokens[1] = "";
                for (String token : tokens) {
                    if (count++ > 0) {
                        newUrl.append("/");
                    }
                    newUrl.append(token);
                }

                L.v(TAG, "Orig (Backgrounds.GRID): " + originalUrl);
                L.v(TAG, "New (Backgrounds.GRID): " + newUrl.toString());
                originalUrl = newUrl.toString();
            } catch (Exception e) {
                L.e(TAG, "Failed to manipulate grid background URL: " + originalUrl, e);
            }
        }
        return originalUrl;
    }


    /**
     * Tries thumbnail, original image, img and full size in that order, keeping the first
     * non-empty value; if all are empty the last lookup's value is returned.
     */
    public static String getListImageUrl(DataRow row) {
        String url = row.getValue(R.string.K_THUMBNAIL);

        if (TextUtils.isEmpty(url)) {
            url = row.getValue(R.string.K_ORIGINAL_IMAGE);

            if (TextUtils.isEmpty(url)) {
                url = row.getValue(R.string.K_IMG);

                if (TextUtils.isEmpty(url)) {
                    url = row.getValue(R.string.K_FULLSIZE);
                }
            }
        }

        return url;
    }

    /**
     * Same fallback as getListImageUrl but starting from the full-size image and ending with the
     * thumbnail.
     */
    public static String getDetailImageUrl(DataRow row) {
        String url = row.getValue(R.string.K_FULLSIZE);

        if (TextUtils.isEmpty(url)) {
            url = row.getValue(R.string.K_ORIGINAL_IMAGE);

            if (TextUtils.isEmpty(url)) {
                url = row.getValue(R.string.K_IMG);

                if (TextUtils.isEmpty(url)) {
                    url = row.getValue(R.string.K_THUMBNAIL);
                }
            }
        }

        return url;
    }

}
