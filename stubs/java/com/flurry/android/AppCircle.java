// Stand-in for the Flurry SDK's AppCircle (com.flurry.android): a hook is answered with a plain
// placeholder view showing the hook's name, and opening the catalog is reported through
// android.util.Log under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AppCircle {

    AppCircle() {
    }

    public View getHook(Context context, String hookName, int orientation) {
        TextView hook = new TextView(context);
        hook.setText(hookName);
        return hook;
    }

    public void openCatalog(Context context, String hookName) {
        Log.i(FlurryAgent.TAG, "openCatalog(" + hookName + ")");
    }
}
