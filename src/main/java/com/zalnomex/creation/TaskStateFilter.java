/*
 * Filters a task list to those whose step is among the given states and that pass an optional
 * predicate, keeping input order; with no states, nothing passes.
 */
package com.zalnomex.creation;

import com.zalnomex.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class TaskStateFilter implements Func1<List<CreationTask>, List<CreationTask>> {

    private final Func1<CreationTask, Boolean> predicate;
    private final CreationTask.Step[] states;

    public TaskStateFilter(CreationTask.Step... states) {
        // The one-argument form accepts every task, so only the step decides.
        predicate = x -> true;
        this.states = states;
    }

    public TaskStateFilter(Func1<CreationTask, Boolean> predicate, CreationTask.Step ... states) {
        this.predicate = predicate;
        this.states = states;
    }

    @Override
    public List<CreationTask> call(List<CreationTask> creationTasks) {
        List<CreationTask> result = new ArrayList<>();
        for (CreationTask task : creationTasks) {
            // Step is checked first, so the predicate only sees tasks already in a wanted state.
            if (ArrayUtils.contains(states, task.getStep())
                    && predicate.call(task)) {
                result.add(task);
            }
        }

        return result;
    }
}
