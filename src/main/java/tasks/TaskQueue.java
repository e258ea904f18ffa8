package tasks;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A service's pending tasks, in the order they were added.
 */
public class TaskQueue extends ConcurrentLinkedQueue<Task> {
}
