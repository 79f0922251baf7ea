/*
 * A bus message whose arguments are read by index, with missing ones read as null.
 */
package com.nf.event;

/**
 * One message on the NFNotification bus: the channel id, the type and the arguments.
 */
public class NFEvent
{
    public String mEventId;
    public String mType;
    public Object[] mArgs;

    public NFEvent(String eventId, String type, Object... args)
    {
        reset(eventId, type, args);
    }

    public void reset(String eventId, String type, Object... args)
    {
        mEventId = eventId;
        mType = type;
        mArgs = args;
    }

    public void clean()
    {
        // With no arguments the varargs array is empty, not null, so getCount gives 0.
        reset(null, null);
    }

    public int getCount()
    {
        return mArgs == null ? 0 : mArgs.length;
    }

    public Object getObject()
    {
        return getObject(0);
    }

    public Object getObject(int index)
    {
        // An index at or past the count gives null instead of an exception.
        return index < getCount() ? mArgs[index] : null;
    }

    public String getString()
    {
        return getString(0);
    }

    public String getString(int index)
    {
        Object value = getObject(index);
        // Any argument comes back as its toString text, so an Integer 5 reads as "5".
        return value == null ? null : value.toString();
    }
}
