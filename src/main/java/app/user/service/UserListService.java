/*
 * Loads and deletes users by combining UserRepository calls with UserConverter mapping. Network
 * calls return Observables wrapped by applySchedulers. The two local lookups run synchronously on
 * the calling thread and return converted UserModel lists.
 */
package app.user.service;

import app.data.repository.UserRepository;
import app.mapper.UserConverter;
import app.rx.SchedulingTransformer;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.UserModel;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

public class UserListService extends SchedulingTransformer {
    UserRepository remoteApi;
    UserConverter converter;

    public UserListService() {
        remoteApi = new UserRepository();
        converter = new UserConverter();
    }

    public Observable<JsonObject> fetchProfile() {
        return applySchedulers(remoteApi.syncUserProfile());
    }

    public Observable<JsonObject> fetchUser(final long userId) {
        return applySchedulers(remoteApi.deleteUserById(userId));
    }

    public Observable<List<UserModel>> fetchUserList() {
        // Observable.create defers listUsers until subscription, so the repository read and the
        // conversion run on the threads applySchedulers sets. The stream emits one list and then
        // completes.
        return applySchedulers(Observable.create(new Observable.OnSubscribe<List<UserModel>>() {
            @Override
            public void call(Subscriber<? super List<UserModel>> subscriber) {
                subscriber.onNext(converter.toUserModels(remoteApi.listUsers()));
                subscriber.onCompleted();
            }
        }));
    }

    public List<UserModel> fetchUsersByIds(List<Long> ids) {
        return converter.toUserModels(remoteApi.findUsersByServerIds(ids));
    }

    public List<UserModel> fetchLocalUsers() {
        return converter.toUserModels(remoteApi.getSelectableUsers());
    }

    public Observable<JsonObject> deleteUser(long userId) {
        return applySchedulers(remoteApi.deleteRemoteUser(userId));
    }
}
