/*
 * Service whose constructor resolves the context and prepares a synchronized map and an atomic
 * session counter starting at zero. It then builds a task queue holding one client handler and
 * creates a session tracker.
 */
package app.session;

import core.AppContext;
import helpers.ContextHelper;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import services.Service;
import tasks.Task;
import tasks.TaskQueue;
import tracing.Tracer;

public class SessionManager implements Service {
    public final TaskQueue dispatcher;

    public final class ClientHandler extends Task {
    }

    public final class SessionTracker {
    }

    public SessionManager(AppContext ctx) {
        Tracer tracer = new Tracer();

        AppContext context = ContextHelper.resolve(ctx);


        // The map, counter and tracker are locals, so only the dispatcher queue outlives
        // construction.
        Map<Object, Object> monitor = Collections.synchronizedMap(new HashMap<>());
        final AtomicInteger nextSession = new AtomicInteger(0);

        this.dispatcher = new TaskQueue();
        this.dispatcher.add(new ClientHandler());
        SessionTracker tracker = new SessionTracker();
    }
}
