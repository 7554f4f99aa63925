/*
 * Names Executor as the contract AppExecutor implements; adds no methods.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
