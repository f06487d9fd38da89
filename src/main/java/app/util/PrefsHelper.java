package app.util;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Reads a boolean flag from the context's theme, or the default when the theme does not set it.
 */
public final class PrefsHelper {

    public static boolean resolveBoolean(Context context, int attributeResId, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attributeResId, defaultValue);
    }
}
