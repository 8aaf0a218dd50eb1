/*
 * Static helpers that take the executor as the first argument and forward each call to its
 * matching submit overload, returning the resulting future under the plain Future type.
 */
package app.concurrent.submit;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class ListeningExecutorSubmitter {

    public static Future submitRunnable(ListeningExecutorService this$, Runnable runnable) {
        return this$.submit(runnable);
    }

    public static Future submitRunnableWithResult(ListeningExecutorService this$, Runnable runnable, Object result) {
        return this$.submit(runnable, result);
    }

    public static Future submitCallable(ListeningExecutorService this$, Callable callable) {
        return this$.submit(callable);
    }
}
