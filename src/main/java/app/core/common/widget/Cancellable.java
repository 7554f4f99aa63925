package app.core.common.widget;

import com.shizhefei.mvc.RequestHandle;

/**
 * A running task that can be cancelled, handed back as a page request's handle.
 */
public interface Cancellable extends RequestHandle {
}
