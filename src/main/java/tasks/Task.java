package tasks;

/**
 * A unit of work a service queues.
 */
public class Task {
}
