/*
 * Opens a store page for a sublink read from a string resource, taking an Amazon, alternate-store
 * or Google Play path as FeatureFlags decides. Each path hands a store URI and a web URI to
 * FeatureFlags.openMarketLink, then logs the store URI under "Market".
 */
package com.Telsalor.dog;

import android.content.Context;
import android.widget.Toast;

public class Market83015 {

	//Run the Market action
	public void runIntent(Context context) {

		//Get the sublink to be used with this intent
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market83015_sublink);

		if (FeatureFlags.isAmazonStore()) {

			String q = FeatureFlags.getAmazonProductId(sublink);

			//Make sure we have a product name
			if(q.length() > 0) {

				final String marketUri = "amzn://apps/" + q;
				final String webUri = "http://www.amazon.com/gp/mas/dl/" + q;

				//Launch the product via Amazon URI Scheme
				FeatureFlags.openMarketLink(context, marketUri, webUri);

				Analytics.logEvent("Market", marketUri, null);

			}else{

				// An empty product id only shows a short toast; nothing is opened or logged.
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();

			}

		} else if (FeatureFlags.isAlternateStore()) {

			String alternateStoreUri = FeatureFlags.getAlternateStoreUri(context, sublink);

			// A null or empty URI is skipped silently, with no toast and no log.
			if(alternateStoreUri != null && ! alternateStoreUri.equals("")) {

				FeatureFlags.openMarketLink(context, alternateStoreUri, alternateStoreUri);

				Analytics.logEvent("Market", alternateStoreUri, null);

			}

		} else {

			final String marketUri = "market://" + sublink;

			String webUri = "http://play.google.com/store/";

			if(sublink.startsWith("details?") || sublink.startsWith("developer?")){

				webUri = "http://play.google.com/store/apps/";

			}else if(sublink.startsWith("dev?")){

				webUri = "https://play.google.com/store/apps/";

			}

			webUri += sublink;

			//Call the URL
			FeatureFlags.openMarketLink(context, marketUri, webUri);

			Analytics.logEvent("Market", marketUri, null);

		}
	}

}
