package app.interrupt;

/**
 * Has one abstract method, so a lambda can implement it; it receives the exception, not the
 * thread.
 */
public interface InterruptListener {
    /**
     * Called when an interrupt happened.
     * @param exception The exception from the interrupted thread
     */
    void onInterrupted(InterruptedException exception);
}
