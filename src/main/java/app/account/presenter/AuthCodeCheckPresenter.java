/*
 * Holds no view and no state: checkAuthCode fetches the privacy policy for the given name through
 * the shared repository, and each result goes only to LoadingSubscriber's default handling.
 */
package app.account.presenter;

import app.base.ApiResult;
import app.user.api2.PrivacyPolicyRepository;
import app.user.view.WeightView;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Selectable;

public class AuthCodeCheckPresenter implements Selectable<WeightView> {
    @Override
    public void setView(WeightView view) {

    }

    public void checkAuthCode(String name) {
        PrivacyPolicyRepository.INSTANCE.fetchPrivacyPolicy(name).subscribe(new LoadingSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult policy) {
                super.onNext(policy);
            }
        });
    }
}
