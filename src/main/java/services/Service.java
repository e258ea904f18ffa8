package services;

/**
 * What every session-side service is; it asks nothing of them.
 */
public interface Service {
}
