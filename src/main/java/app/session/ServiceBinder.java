/*
 * Service whose constructor resolves the given context and then builds a task queue holding one
 * binding handler task.
 */
package app.session;

import core.AppContext;
import helpers.ContextHelper;
import services.Service;
import tasks.Task;
import tasks.TaskQueue;
import tracing.Tracer;

public class ServiceBinder implements Service {
    /**
     * Created once in the constructor and final, so every caller sees the same queue.
     */
    public final TaskQueue dispatcher;

    public final class BindingHandler extends Task {
    }

    public ServiceBinder(AppContext ctx) {
        ContextHelper.resolve(ctx);

        Tracer tracer = new Tracer();


        this.dispatcher = new TaskQueue();
        this.dispatcher.add(new BindingHandler());
    }

}
