package store;

/**
 * What the game has done so far in this run: levels ended and ads shown.
 */
public class ModelStore
{
    public int levelEndCount = 0;
    public int adShownCount = 0;
    public boolean adOnScreen = false;

    public void onLevelEnd()
    {
        levelEndCount++;
    }

    public void onAdShown()
    {
        adShownCount++;
        adOnScreen = true;
    }

    public void notifyAdShown()
    {
        onAdShown();
    }

    public void onAdClosed()
    {
        adOnScreen = false;
    }

    public void notifyAdClosed()
    {
        onAdClosed();
    }
}
