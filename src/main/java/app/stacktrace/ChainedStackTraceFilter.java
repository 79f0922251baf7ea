/*
 * Shrinks a stack trace to at most limit frames: the given filters run in order until the trace
 * fits, and anything still too long is cut down to its head and tail.
 */
package app.stacktrace;

/**
 * 组合多个过滤器
 */
public class ChainedStackTraceFilter implements StackTraceFilter {
  public final int limit;
  public final StackTraceFilter[] filters;
  public final TailStackTraceFilter tailFilter;

  public ChainedStackTraceFilter(int limit, StackTraceFilter... filters) {
    this.limit = limit;
    this.filters = filters;
    this.tailFilter = new TailStackTraceFilter(limit);
  }

  @Override
  public StackTraceElement[] filter(final StackTraceElement[] stackTrace) {
    // A trace already within the limit is returned as the same array, and no filter runs on it.
    if(stackTrace.length <= limit)
      return stackTrace;
    StackTraceElement[] result = stackTrace;
    for(StackTraceFilter filter : filters) {
      if(result.length <= limit)
        break;
      result = filter.filter(result);
    }
    if(result.length > limit)
      result = tailFilter.filter(result);
    return result;
  }
}
