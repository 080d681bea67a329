/*
 * Holds the store and wallpaper switches as package-visible statics, so tests can flip them and
 * reset them. Also turns Google Play sublinks into other stores' links: getAmazonProductId and
 * getAlternateStoreUri convert a sublink and return an empty string when it does not match.
 * openMarketLink then tries a market URI first and a web URI second.
 */
package com.Telsalor.dog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** The build's settings, and how store links open in the store they pick. */
public final class FeatureFlags {

    /**
     * Both converters look for this Google Play prefix, and its length marks where the package
     * name starts.
     */
    private static final String DETAILS = "details?id=";

    /** As shipped: wallpapers on, Google Play as the store. */
    static boolean wallpaperDisabled = false;
    static boolean amazonStore = false;
    static boolean alternateStore = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return wallpaperDisabled;
    }

    public static boolean isAmazonStore() {
        return amazonStore;
    }

    public static boolean isAlternateStore() {
        return alternateStore;
    }

    /** The Amazon store's query for a Google Play sublink, or "" where it has none. */
    public static String getAmazonProductId(String sublink) {
        if (sublink.startsWith(DETAILS)) {
            return "android?p=" + sublink.substring(DETAILS.length());
        }
        // Developer and search sublinks all map to a search query that keeps only the text after
        // the prefix; prefixes are tried in array order and the first match wins.
        for (String prefix : new String[] {"developer?id=", "dev?id=", "search?q="}) {
            if (sublink.startsWith(prefix)) {
                return "android?s=" + sublink.substring(prefix.length());
            }
        }
        // MarketLinkTest shows that a link with no match here opens nothing, and only the toast
        // shows.
        return "";
    }

    /** The alternate store's link to the package of a details sublink, or "" for any other. */
    public static String getAlternateStoreUri(Context context, String sublink) {
        if (!sublink.startsWith(DETAILS)) {
            return "";
        }
        // The package name fills the format argument of the string resource.
        return context.getString(R.string.alternate_store_link, sublink.substring(DETAILS.length()));
    }

    /** Opens the store's own link, else its web page, else tells the user that neither opens. */
    public static void openMarketLink(Context context, String marketUri, String webUri) {
        // The first URI that an app accepts ends the method, so at most one activity starts.
        for (String uri : new String[] {marketUri, webUri}) {
            try {
                // NEW_TASK lets a non-activity Context, such as the application used in the tests,
                // start the activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
                // No app takes this link: try the next one.
            }
        }
        // Reached only when both starts threw.
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    }
}
