/*
 * Holds no state and does nothing with its view; the constructor only creates a UserService2 and
 * discards it.
 */
package app.account.presenter;

import app.user.service.UserService2;
import app.user.view.BirthdayView;
import com.torravel.foreign.base.marker.Selectable;

public class PlaceholderPresenter implements Selectable<BirthdayView> {

    public PlaceholderPresenter() {
        new UserService2();
    }

    @Override
    public void setView(BirthdayView view) {
    }
}
