/*
 * Declares no members of its own; it only extends ActivityHost.
 */
package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface BirthdayView extends ActivityHost{
}
