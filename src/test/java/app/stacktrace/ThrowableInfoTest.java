package app.stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ThrowableInfoTest
{
    static StackTraceElement frame(String name)
    {
        return new StackTraceElement("C", name, "C.java", 1);
    }

    @Test
    public void chainedFiltersWorkOnEachOthersResult()
    {
        StackTraceElement a = frame("a"), b = frame("b"), c = frame("c"), d = frame("d"), e = frame("e");
        StackTraceElement f = frame("f"), g = frame("g"), h = frame("h");
        StackTraceElement[] trace = {a, b, a, b, a, b, c, d, e, f, g, h};
        // The tail filter keeps a b a b e f g h, the cycle filter then drops the repeated a b from
        // that, and the chain's own tail cut gives a b e g h.
        ChainedStackTraceFilter filter = new ChainedStackTraceFilter(5,
                new TailStackTraceFilter(8), new CycleStackTraceFilter(1));
        Throwable t = new RuntimeException("outer", new IllegalStateException("inner"));
        t.setStackTrace(trace);
        t.getCause().setStackTrace(new StackTraceElement[] {c, d});

        ThrowableInfo info = ThrowableInfo.fromThrowable(t, filter);
        assertArrayEquals(new StackTraceElement[] {a, b, e, g, h}, info.stackTrace);
        assertEquals("java.lang.RuntimeException", info.className);
        assertEquals("inner", info.cause.message);
        assertArrayEquals(new StackTraceElement[] {c, d}, info.cause.stackTrace);
        assertNull(info.cause.cause);
        assertNull(ThrowableInfo.fromThrowable(null, filter));
    }
}
