/*
 * A dispatcher that is only a TaskQueue constructed with its flag set to false.
 */
package app.coroutines.dispatch;

import app.coroutines.support.TaskQueue;

public final class DefaultDispatcher extends TaskQueue {
    public DefaultDispatcher() {
        super(false);
    }
}
