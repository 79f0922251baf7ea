package app.interrupt;

/**
 * Has one abstract method, so a lambda can implement it; it receives the exception, not the
 * thread.
 */
public interface InterruptListener {
    /**
     * Called when an interrupt happened.
     * @param thread The exception from the interrupted thread
     */
    void onInterrupted(InterruptedException thread);
}
