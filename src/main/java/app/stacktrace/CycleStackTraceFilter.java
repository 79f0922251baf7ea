/*
 * Removes repeats of a block of frames that follows itself directly, such as deep recursion, and
 * keeps a limited number of copies of each block. filter returns the original array when nothing
 * was removed.
 */
package app.stacktrace;

import java.util.HashMap;
import java.util.Map;

/**
 * 去除循环调用
 */
public class CycleStackTraceFilter implements StackTraceFilter {
  public final int limit;

  public CycleStackTraceFilter(int limit) {
    this.limit = limit;
  }

  /**
   * Compares the block a[start1..start2) with the equally long block that starts at start2; for
   * example, start1=2 and start2=5 compares a[2..4] with a[5..7]. It returns false if the second
   * block would run past the end.
   */
  public static boolean sequencesMatch(StackTraceElement[] a, int start1, int start2) {
    int length = start2 - start1;
    if(start2 + length > a.length)
      return false;
    for(int i = 0; i < length; i++) {
      if(!a[start1 + i].equals(a[start2 + i]))
        return false;
    }
    return true;
  }

  public static StackTraceElement[] removeRepeatedCycles(StackTraceElement[] a, int hintSize) {
    Map<StackTraceElement, Integer> seenSet = new HashMap<>();
    StackTraceElement[] ret = new StackTraceElement[a.length];
    int retLen = 0;
    int cycleRepeatCount = 1;
    int i = 0;
    while(i < a.length) {
      StackTraceElement e = a[i];
      // seenSet holds the latest index of each frame, so index marks where a block that may repeat
      // at i began.
      Integer index = seenSet.get(e);
      seenSet.put(e, i);
      if(index != null && sequencesMatch(a, index, i)) {
        // Skip long loop (probably recursive) when it appears repeatedly
        int loopLen = i - index;
        // With hintSize 2, the trace A B A B A B keeps A B, copies one repeat, then skips the
        // third copy, which gives A B A B.
        if(cycleRepeatCount < hintSize) {
          System.arraycopy(a, i, ret, retLen, loopLen);
          retLen += loopLen;
          cycleRepeatCount++;
        }
        // Minus one because the loop adds one below.
        i += loopLen - 1;
      } else {
        ret[retLen++] = a[i];
        cycleRepeatCount = 1;
      }
      i++;
    }
    StackTraceElement[] newRet = new StackTraceElement[retLen];
    System.arraycopy(ret, 0, newRet, 0, retLen);
    return newRet;
  }

  @Override
  public StackTraceElement[] filter(final StackTraceElement[] stackTrace) {
    StackTraceElement[] result = removeRepeatedCycles(stackTrace, limit);
    if(result.length < stackTrace.length)
      return result;
    return stackTrace;
  }
}
