/*
 * Runnable task whose run method does no work when invoked.
 */
package app.session;

public class CleanupTask implements Runnable {
    @Override
    public void run() {

    }
}
