/*
 * A presenter whose attachView keeps no reference to the view, so attaching has no effect.
 */
package app.presenter;

import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Reloadable;
import com.torravel.foreign.base.marker.Selectable;

import app.feedback.view.LanguageTypes;

public class EmptyPresenter implements Reloadable, Cacheable, Selectable<LanguageTypes> {
    public void attachView(LanguageTypes languageTypes) {

    }
}
