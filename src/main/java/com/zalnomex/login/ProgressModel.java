/*
 * Holds one snapshot of an asynchronous task: its state, plus the task's value when completed or
 * an error of type R when failed. The four static factories set the state. The public no-argument
 * constructor leaves the state null, so none of the is-checks return true for such an instance.
 */
package com.zalnomex.login;

public class ProgressModel<V, R> {

    public enum ProgressState {

        INITIAL,
        IN_PROGRESS,
        COMPLETED,
        ERROR
    }

    /**
     * Each factory sets value only for COMPLETED and error only for ERROR; the other stays null.
     */
    private ProgressState state;

    //the value of a completed task
    private V value;

    //some kind of error presentation
    private R error;

    public static <V, R> ProgressModel<V, R> completed(final V completeValue) {
        return new ProgressModel<>(ProgressState.COMPLETED, completeValue, null);
    }

    public static <V, R> ProgressModel<V, R> initial() {
        return new ProgressModel<>(ProgressState.INITIAL, null, null);
    }

    public static <V, R> ProgressModel<V, R> failed(final R error) {
        return new ProgressModel<>(ProgressState.ERROR, null, error);
    }

    public static <V, R> ProgressModel<V, R> inProgress() {
        return new ProgressModel<>(ProgressState.IN_PROGRESS, null, null);
    }

    public ProgressModel() {
    }

    private ProgressModel(final ProgressState state, final V value, final R error) {

        this.state = state;
        this.value = value;
        this.error = error;
    }

    /**
     * Calling equals on the constant makes these checks return false instead of throwing when
     * state is null.
     */
    public boolean isInProgress() {
        return ProgressState.IN_PROGRESS.equals(state);
    }

    public boolean isError() {
        return ProgressState.ERROR.equals(state);
    }

    public boolean isCompleted() {
        return ProgressState.COMPLETED.equals(state);
    }

    public R getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ProgressModel{" +
                "state=" + state +
                ", value=" + value +
                ", error=" + error +
                '}';
    }
}
