/*
 * Empty interface; it adds nothing beyond what ActivityHost declares.
 */
package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface WeightView extends ActivityHost{
}
