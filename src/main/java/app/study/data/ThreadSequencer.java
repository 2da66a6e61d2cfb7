/*
 * Runs two threads one after the other: run starts first, waits for it to end, pauses 200 ms, then
 * starts second without waiting for it.
 */
package app.study.data;

public final class ThreadSequencer implements Runnable {
    public final Thread first;
    public final Thread second;

    public ThreadSequencer(Thread first, Thread second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        try {
            first.start();
            first.join();
            Thread.sleep(200L);
            second.start();
        } catch (Throwable th) {
            // An InterruptedException from join or sleep propagates unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
