/*
 * Has a single method, so any lambda that takes a string can receive the log lines.
 */
package app.logging;

/**
 * Where AlipayLogger sends its finished lines.
 */
public interface LogSink {
    void log(String message);
}
