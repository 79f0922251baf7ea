/*
 * Turns a throwable and its chain of causes into a linked chain of ThrowableInfo, with the
 * message, class name and filtered stack trace for each level.
 */
package app.stacktrace;

import androidx.annotation.Nullable;

import java.util.Stack;

/**
 * 保存栈信息
 */
public class ThrowableInfo {
  @Nullable
  public final ThrowableInfo cause;
  public final String className;
  public final String message;
  public final StackTraceElement[] stackTrace;

  public ThrowableInfo(String message, String className, StackTraceElement[] stackTrace,
      @Nullable ThrowableInfo cause) {
    this.message = message;
    this.className = className;
    this.stackTrace = stackTrace;
    this.cause = cause;
  }

  public static ThrowableInfo fromThrowable(Throwable t, StackTraceFilter filter) {
    // Causes are pushed outermost first, so popping builds the innermost cause first and each
    // outer info can link to it; a null t yields null.
    Stack<Throwable> stack = new Stack<>();
    while(t != null) {
      stack.push(t);
      t = t.getCause();
    }
    ThrowableInfo cause = null;
    while(!stack.isEmpty()) {
      Throwable tt = stack.pop();
      cause = new ThrowableInfo(tt.getLocalizedMessage(), tt.getClass().getName(),
          filter.filter(tt.getStackTrace()), cause);
    }
    return cause;
  }
}
