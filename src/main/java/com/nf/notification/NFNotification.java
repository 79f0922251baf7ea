/*
 * Routes string-keyed events to one subscribed NFEventHandler per event id, through a lazily
 * created singleton that the static Push, PushGet and Subscribe methods wrap. Each push wraps the
 * event name and arguments in an NFEvent, either taken from a shared pool of at most 20 or newly
 * built. After the handler runs, plain pushes return that event to the pool. The PushGet variants
 * call the handler's getHandleEvent and convert its result. A handler must be subscribed before
 * pushing, and events for unknown ids are dropped.
 */
package com.nf.notification;

import com.nf.event.NFEvent;
import com.nf.event.NFEventHandler;

import sdk.core.util.AdLogger;
import sdk.core.util.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NFNotification
{
    /**
     * Created on the first getInstance call; it is public and static, so every caller shares it.
     */
    public static NFNotification mInstance;
    /**
     * Holds one handler per event id; the first subscription for an id wins until unsubscribe
     * removes it.
     */
    private final Map<String, NFEventHandler> m_EventHandlers = new HashMap<String, NFEventHandler>() {};
    /**
     * Holds recycled NFEvent objects and is guarded by synchronizing on the list itself; it is
     * static, so it is shared across instances.
     */
    private static final List<NFEvent> mPool = new ArrayList();

    // Reuses a pooled event when one is available, otherwise creates a new one.
    private NFEvent getNFEvent(String eventId, String event, Object... args)
    {
        NFEvent nfEvent = null;
        try
        {
            synchronized (mPool)
            {
                if (mPool.size() > 0)
                {
                    nfEvent = mPool.get(0);
                    mPool.remove(nfEvent);
                }
            }
            if (nfEvent == null)
            {
                return new NFEvent(eventId, event, args);
            }
            nfEvent.reset(eventId, event, args);
            return nfEvent;
        }
        catch (Exception e)
        {
            AdLogger.logError("NFNotification getNFEvent=" + e.toString());
            // Reports the failure as a LogException event on the Firebase_Data_Log id, then
            // returns whatever event was taken, possibly null.
            Push("Firebase_Data_Log", "LogException", e);
        }
        return nfEvent;
    }

    private void push(NFEvent event)
    {
        if (event != null)
        {
            try
            {
                NFEventHandler eventHandler = (m_EventHandlers.get(event.mEventId));
                // A missing handler throws here, and the exception is logged below rather than
                // propagated.
                Objects.requireNonNull(eventHandler);
                eventHandler.handleEvent(event);
            } catch (Exception e){
            AdLogger.logError("NFNotification push=" + e.toString());
        }
    }
    }

    public static void Push(String eventId, String event, Object... objects)
    {
        getInstance().push(eventId, event, objects);
    }

    public static boolean PushGetBool(String eventId, String event, Object... objects)
    {
        Object result  = getInstance().pushGetObject(eventId,event, objects);
        if(result!=null){
            // The handler must return a Boolean here, since any other type throws
            // ClassCastException; a null result gives false.
            return (boolean)result;
        }
        return false;
    }

    public static int PushGetInt(String eventId, String event,Object... objects)
    {
        Object result = getInstance().pushGetObject(eventId,event,objects);
        if(result!=null){
            // Parses the result's string form, so a value of 42 or "42" both give 42; non-numeric
            // text throws NumberFormatException, and null gives 0.
            return Integer.parseInt(result.toString());
        }
        return 0;
    }

    public static Object PushGetObject(String eventId, String event, Object... objects)
    {
        return getInstance().pushGetObject(eventId,event, objects);
    }

    public static String PushGetString(String eventId, String event,Object... objects)
    {
        return getInstance().pushGetString(eventId,event,objects);
    }

    public static void Subscribe(String eventId, Object object, String method)
    {
        getInstance().subscribe(eventId,object,method);
    }

    public static void Unsubscribe(String eventId)
    {
        getInstance().unsubscribe(eventId);
    }


    public static NFNotification getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new NFNotification();
        }
        return mInstance;
    }


    private void push(String eventId, String event, Object... args)
    {
        // Events for an id with no subscriber are dropped without building an NFEvent.
        if (m_EventHandlers.containsKey(eventId))
        {
            NFEvent nfEvent = getNFEvent(eventId, event, args);
            if (nfEvent != null)
            {
                push(nfEvent);
                // For bundle logging, argument 1 is cast to AnalyticsEvent, and it is recycled
                // only when its isSend flag is set after the handler ran.
                if (event.equals("LogEvent_NFBundle"))
                {
                    AnalyticsEvent analyticsEvent = (AnalyticsEvent)nfEvent.getObject(1);
                    if (analyticsEvent != null && analyticsEvent.isSend)
                    {
                        analyticsEvent.recycle();
                    }
                }
                nfEvent.clean();
                // Return the event to the pool, keeping at most 20 of them.
                synchronized (mPool)
                {
                    if (mPool != null && mPool.size() < 20)
                    {
                        mPool.add(nfEvent);
                    }
                }
            }
        }
    }

    public void subscribe(String eventId, Object receiver, String method)
    {
        // Duplicate subscriptions for an id are ignored; call unsubscribe first to replace the
        // receiver.
        if (!m_EventHandlers.containsKey(eventId))
        {
            NFEventHandler nfEventHandler = new NFEventHandler(receiver, method);
            m_EventHandlers.put(eventId, nfEventHandler);
        }
    }

    public void Subscribe(String eventId, NFEventHandler nfEventHandler)
    {
        if (!m_EventHandlers.containsKey(eventId))
        {
            m_EventHandlers.put(eventId, nfEventHandler);
        }
    }

    public void unsubscribe(String eventId)
    {
        m_EventHandlers.remove(eventId);
    }

    /**
     * Returns the handler's getHandleEvent result, or null when no handler is subscribed or no
     * event could be built.
     */
    public Object pushGetObject(String eventId, String event, Object... args)
    {
        Object result = null;
        if (m_EventHandlers.containsKey(eventId))
        {
            NFEvent nfEvent = getNFEvent(eventId, event, args);
            if (nfEvent != null)
            {
                NFEventHandler handler = m_EventHandlers.get(nfEvent.mEventId);
                if (handler != null)
                {
                    result = handler.getHandleEvent(nfEvent);
                }
            }
        }
        return result;
    }

    public String pushGetString(String eventId, String event, Object... args)
    {
        Object result = pushGetObject(eventId, event, args);
        if (result != null)
        {
            return result.toString();
        }
        // Null results become an empty string, so this never returns null.
        return "";
    }

    /**
     * Empties the shared pool and drops every subscription; later pushes are dropped until
     * handlers subscribe again.
     */
    public void onDestroy()
    {
        if (mPool != null)
        {
            mPool.clear();
        }
        m_EventHandlers.clear();
    }
}
