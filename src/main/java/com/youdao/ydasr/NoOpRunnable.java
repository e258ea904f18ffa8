/*
 * Runnable that does nothing, shared through one static instance.
 */
package com.youdao.ydasr;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable NO_OP_INSTANCE = new NoOpRunnable();

    @Override
    public final void run() { }
}
