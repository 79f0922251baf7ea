/*
 * Binds a receiver to one of its methods by name at construction, then calls that method
 * reflectively for each event.
 */
package com.nf.event;

import java.lang.reflect.Method;

/**
 * Calls the subscribed method of the receiver by name, private ones too. The method takes one
 * NFEvent.
 */
public class NFEventHandler
{
    public Object mReceiver;
    public Method mMethod;

    public NFEventHandler(Object receiver, String method)
    {
        mReceiver = receiver;
        // getDeclaredMethod sees only one class's own methods, so the loop climbs the superclasses
        // and stops at the first class that declares it.
        for (Class<?> c = receiver.getClass(); c != null && mMethod == null; c = c.getSuperclass())
        {
            try
            {
                mMethod = c.getDeclaredMethod(method, NFEvent.class);
                mMethod.setAccessible(true);
            }
            catch (NoSuchMethodException ignored)
            {
            }
        }
    }

    public void handleEvent(NFEvent event) throws Exception
    {
        mMethod.invoke(mReceiver, event);
    }

    public Object getHandleEvent(NFEvent event)
    {
        try
        {
            // Gives the method's return value, or null when it returns void or the call fails.
            return mMethod.invoke(mReceiver, event);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
