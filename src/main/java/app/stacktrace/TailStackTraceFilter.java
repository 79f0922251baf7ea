/*
 * Cuts an over-long stack trace to exactly limit frames by keeping the first and last frames and
 * dropping the middle.
 */
package app.stacktrace;

/**
 * 保留栈顶和栈尾
 */
public class TailStackTraceFilter implements StackTraceFilter {
  public final int limit;

  public TailStackTraceFilter(int limit) {
    this.limit = limit;
  }

  @Override
  public StackTraceElement[] filter(final StackTraceElement[] stackTrace) {
    if (stackTrace.length <= limit)
      return stackTrace;
    // The head gets the odd frame: limit 5 gives 3 head frames and 2 tail frames.
    int headCount = limit - limit / 2;
    int tailCount = limit - headCount;
    StackTraceElement[] result = new StackTraceElement[limit];
    System.arraycopy(stackTrace, 0, result, 0, headCount);
    System.arraycopy(stackTrace, stackTrace.length - tailCount, result, headCount, tailCount);
    return result;
  }
}
