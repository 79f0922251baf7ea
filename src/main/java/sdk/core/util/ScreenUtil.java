package sdk.core.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtil
{
    /**
     * True when the display has a cutout (a notch) in the activity's window. Before API 28 there is
     * no cutout API, so the answer is false.
     */
    public static boolean isNotchScreen(Activity activity)
    {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
