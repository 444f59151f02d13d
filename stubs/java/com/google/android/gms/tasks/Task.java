// Stand-in for Google Play services' Task: a task that is already complete, with a result or a failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }
}
