/*
 * Turns a stack trace into a filtered array of frames.
 */
package app.stacktrace;

public interface StackTraceFilter {
  StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
