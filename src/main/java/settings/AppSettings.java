package settings;

import com.nf.ad.AdBase;
import com.nf.service.UnitySendMessage;

import java.io.File;

import app.managers.Managers;
import permission.PermissionRequest;
import sdk.core.app.BaseApplication;

/**
 * The app's running state: whether an ad is on screen, whether the splash ad shows on return.
 */
public class AppSettings
{
    public boolean useLocalAdConfig = true;
    private boolean mAdShowing = false;
    private boolean mSplashStatus = false;

    public boolean isAdShowing()
    {
        return mAdShowing;
    }

    public void setAdShowing(boolean showing)
    {
        mAdShowing = showing;
    }

    public void setAdPlaying(boolean playing)
    {
        setAdShowing(playing);
    }

    public void setSplashStatus(boolean show)
    {
        mSplashStatus = show;
    }

    /**
     * Back from the background: Unity hears how long it was away, and the splash ad shows when
     * Unity has turned it on and one is loaded.
     */
    public void onBackgroundTime(long time)
    {
        UnitySendMessage.EnterForeground("" + time);
        AdBase plugin = (AdBase) Managers.getCacheManager().get("AdLib");
        if (mSplashStatus && plugin != null && plugin.checkAD(7, "Splash"))
        {
            plugin.showAd(7, "Splash");
        }
    }

    public boolean checkPermission(String permission)
    {
        return PermissionRequest.hasPermission(BaseApplication.getContext(), permission);
    }

    /**
     * The folder where the game keeps the files it shares, such as CacheImage/screenShot.png.
     */
    public String getShareFilePath()
    {
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        return dir == null ? BaseApplication.getContext().getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
    }
}
