package cz.galvazo.fireposlite.core.client;

import cz.galvazo.fireposlite.core.client.request.Request;

import java.util.LinkedList;
import java.util.List;

/**
 * Starts requests as APICallTasks and keeps each one until its listener finishes it.
 */
public class APICallManager {

    private final List<APICallTask> mTaskList = new LinkedList<>();

    public synchronized void executeTask(Request request, APICallListener listener) {
        APICallTask task = new APICallTask(request, listener);
        mTaskList.add(task);
        task.execute();
    }

    public synchronized void finishTask(APICallTask task) {
        mTaskList.remove(task);
    }
}
