/*
 * Reuses event objects through a shared list of at most 20: obtain takes the most recently
 * recycled one or builds a new one, and recycle clears an event and puts it back.
 */
package sdk.core.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Pooled event parameters. An event from create is recycled by the bus once it has been sent
 * (isSend); one from obtain is recycled by its owner.
 */
public class AnalyticsEvent
{
    private static final List<AnalyticsEvent> mPool = new ArrayList<>();
    private final Bundle mParams = new Bundle();
    public boolean isSend = false;

    public static AnalyticsEvent obtain()
    {
        synchronized (mPool)
        {
            if (!mPool.isEmpty())
            {
                return mPool.remove(mPool.size() - 1);
            }
        }
        return new AnalyticsEvent();
    }

    public static AnalyticsEvent create(String key, String value)
    {
        AnalyticsEvent event = obtain();
        event.isSend = true;
        event.putString(key, value);
        return event;
    }

    public AnalyticsEvent putString(String key, String value)
    {
        mParams.putString(key, value);
        return this;
    }

    public Bundle getParams()
    {
        return mParams;
    }

    public Bundle toBundle()
    {
        // A copy, so a receiver keeps its values after recycle clears mParams; getParams gives the
        // live bundle instead.
        return new Bundle(mParams);
    }

    public void recycle()
    {
        mParams.clear();
        isSend = false;
        synchronized (mPool)
        {
            // The contains check keeps a double recycle from pooling one object twice, which would
            // let two later obtain calls share it.
            if (mPool.size() < 20 && !mPool.contains(this))
            {
                mPool.add(this);
            }
        }
    }
}
