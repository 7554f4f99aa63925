/*
 * Submits feedback text through UserService2 and reports to the ProfileView set by setView, which
 * must be called first. A delivered item shows a success toast and closes the view. An
 * ApiException shows its own message, and any other error shows the generic network string.
 */
package app.account.presenter;

import com.etekcity.health.R;
import app.api.error.ApiException;
import app.base.ProgressSubscriber;
import app.toast.ToastUtil;
import app.user.service.UserService2;
import app.user.view.ProfileView;
import com.torravel.foreign.base.marker.Selectable;

public class FeedbackPresenter implements Selectable<ProfileView> {

    UserService2 api;
    ProfileView view;

    public FeedbackPresenter() {
        this.api = new UserService2();
    }
    @Override
    public void setView(ProfileView view) {
        this.view = view;
    }


    public void sendFeedback(String content) {
        // onNext does not call the superclass, so ProgressSubscriber's own item handling is
        // skipped here, unlike in onError.
        api.addUser(content).subscribe(new ProgressSubscriber<Object>(view.getContext()) {
            @Override
            public void onNext(Object object) {
                ToastUtil.showToastResId(view.getContext(), R.string.FeedBackViewController_sendSuccess);
                view.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (throwable instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), throwable.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }
}
