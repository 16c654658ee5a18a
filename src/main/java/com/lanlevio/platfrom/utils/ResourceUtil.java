package com.lanlevio.platfrom.utils;

import android.content.Context;

public class ResourceUtil {

    /** The id of the named layout in the app's own package, or 0. */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
