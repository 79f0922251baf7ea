/*
 * Converts dp to pixels and starts a short vibration.
 */
package ad.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class DensityUtil
{
    public static int dipToPx(Context context, float dip)
    {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void vibrate(Activity activity, long milliseconds)
    {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
