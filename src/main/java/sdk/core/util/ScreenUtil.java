package sdk.core.util;

import android.app.Activity;
import android.view.WindowInsets;

public class ScreenUtil
{
    /**
     * True when the display has a cutout (a notch) in the activity's window.
     */
    public static boolean isNotchScreen(Activity activity)
    {
        if (activity == null) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
