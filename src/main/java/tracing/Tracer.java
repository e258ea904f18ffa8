package tracing;

/**
 * Marks where a service traces its work.
 */
public class Tracer {
}
