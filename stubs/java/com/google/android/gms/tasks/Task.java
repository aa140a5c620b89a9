package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for Google Play services' Task, which can't be had here: a task that is already
 * complete, telling its listeners on the main thread.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            // Play services throws RuntimeExecutionException here; this stub throws a plain
            // RuntimeException.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
