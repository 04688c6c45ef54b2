// Stand-in for the host travel app's web view (not available outside the host).
package ctrip.android.view.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CtripH5Manager {

    public static void openUrl(Context context, String url, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
