package com.zalnomex.creation;

import com.zalnomex.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import rx.b.g;

/**
 * Keeps tasks whose step is listed and that pass the predicate, in input order. The one-argument
 * form accepts any task with a listed step.
 */
public class TaskStateFilter implements g<List<CreationTask>, List<CreationTask>> {

    private final g<CreationTask, Boolean> predicate;
    private final CreationTask.Step[] states;

    public TaskStateFilter(CreationTask.Step... states) {
        predicate = x -> true;
        this.states = states;
    }

    public TaskStateFilter(g<CreationTask, Boolean> predicate, CreationTask.Step ... states) {
        this.predicate = predicate;
        this.states = states;
    }

    @Override
    public List<CreationTask> a(List<CreationTask> creationTasks) {
        List<CreationTask> result = new ArrayList<>();
        for (CreationTask task : creationTasks) {
            if (ArrayUtils.contains(states, task.getStep())
                    && predicate.a(task)) {
                result.add(task);
            }
        }

        return result;
    }
}
