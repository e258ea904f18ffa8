package base;

/**
 * Marks the view contract that a presenter talks to.
 */
public interface BaseListener {
}
