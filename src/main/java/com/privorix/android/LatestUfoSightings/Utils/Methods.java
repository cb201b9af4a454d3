package com.privorix.android.LatestUfoSightings.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Methods {


    /**
     * Opens the url for the user in whichever app handles it, usually the browser.
     */
    public static void openUrl(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the url's scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
