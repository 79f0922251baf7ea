/*
 * Tests the static notification bus. Handlers are private methods, looked up by name on a
 * subscribed object. Push delivers an NFEvent built from a type and its arguments. PushGet*
 * returns the handler's answer, converted, or a default when there is no answer. Events pushed as
 * LogEvent_NFBundle go back to AnalyticsEvent's pool.
 */
package com.nf.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nf.event.NFEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.core.util.AnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
public class NFNotificationTest
{
    static class Receiver
    {
        final List<String> got = new ArrayList<>();

        private void onEvent(NFEvent e)
        {
            // Records the type, the first string argument and the argument count; for example,
            // Push("Chan", "LogEvent", "a", 1) records "LogEvent:a:2".
            got.add(e.mType + ":" + e.getString(0) + ":" + e.getCount());
        }

        private Object answer(NFEvent e)
        {
            switch (e.mType)
            {
                case "bool": return true;
                // The int case answers with a string, so the test also checks that PushGetInt
                // converts "42" to 42.
                case "int": return "42";
                case "text": return e.getString(0);
            }
            return null;
        }
    }

    @Before
    public void reset()
    {
        // Clearing the instance drops every subscription made by earlier tests.
        NFNotification.mInstance = null;
    }

    @Test
    public void pushReachesThePrivateHandlerUntilUnsubscribed()
    {
        Receiver first = new Receiver();
        Receiver second = new Receiver();
        NFNotification.Subscribe("Chan", first, "onEvent");
        NFNotification.Subscribe("Chan", second, "onEvent");
        NFNotification.Push("Chan", "LogEvent", "a", 1);
        NFNotification.Push("Chan", "Other", "b");
        NFNotification.Push("Nobody", "LogEvent", "c");
        assertEquals(List.of("LogEvent:a:2", "Other:b:1"), first.got);
        // Only the first subscriber on a channel gets its pushes; the second Subscribe on "Chan"
        // leaves second empty.
        assertTrue(second.got.isEmpty());

        // After Unsubscribe the channel has no handler, so the push of "d" is not recorded and the
        // count stays at 2.
        NFNotification.Unsubscribe("Chan");
        NFNotification.Push("Chan", "LogEvent", "d");
        assertEquals(2, first.got.size());
    }

    @Test
    public void pushGetAnswersFromTheHandlerOrDefaults()
    {
        NFNotification.Subscribe("Ask", new Receiver(), "answer");
        assertTrue(NFNotification.PushGetBool("Ask", "bool"));
        assertEquals(42, NFNotification.PushGetInt("Ask", "int"));
        assertEquals("hi", NFNotification.PushGetString("Ask", "text", "hi"));
        // The handler returns null for an unknown type, which PushGetString turns into "".
        assertEquals("", NFNotification.PushGetString("Ask", "none"));
        assertFalse(NFNotification.PushGetBool("Missing", "bool"));
        assertEquals(0, NFNotification.PushGetInt("Missing", "int"));
        assertNull(NFNotification.PushGetObject("Missing", "x"));
    }

    @Test
    public void sentBundleEventsGoBackToThePoolAndPooledEventsAreReset()
    {
        Receiver receiver = new Receiver();
        NFNotification.Subscribe("Chan", receiver, "onEvent");
        AnalyticsEvent sent = AnalyticsEvent.create("k", "v");
        NFNotification.Push("Chan", "LogEvent_NFBundle", "name", sent);
        // An event made with create is emptied after the push and handed back by the next
        // obtain(), so it was returned to the pool.
        assertTrue(sent.getParams().isEmpty());
        assertEquals(sent, AnalyticsEvent.obtain());

        AnalyticsEvent kept = AnalyticsEvent.obtain().putString("k", "v");
        NFNotification.Push("Chan", "LogEvent_NFBundle", "name", kept);
        // An event taken from obtain() keeps its params after the push.
        assertEquals("v", kept.getParams().getString("k"));
        NFNotification.Push("Chan", "Again");
        // A push with no arguments records a null string and a count of 0, so the event reused for
        // it starts empty.
        assertEquals("Again:null:0", receiver.got.get(2));
    }
}
