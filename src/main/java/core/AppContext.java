package core;

/**
 * The context the session services are built on.
 */
public class AppContext {
}
