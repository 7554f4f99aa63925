package app.user.service;

import app.data.repository.UserRepository;
import app.mapper.UserConverter;
import app.rx.SchedulingTransformer;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.UserModel;

import h.e_2;
import h.k;

import java.util.List;

/**
 * Service for user profiles and the user list. Methods that return a List run on the calling
 * thread, unlike those wrapped by applySchedulers.
 */
public class UserListService extends SchedulingTransformer {
    UserRepository remoteApi;
    UserConverter converter;

    public UserListService() {
        remoteApi = new UserRepository();
        converter = new UserConverter();
    }

    public e_2<JsonObject> fetchProfile() {
        return applySchedulers(remoteApi.syncUserProfile());
    }

    public e_2<JsonObject> fetchUser(final long userId) {
        return applySchedulers(remoteApi.deleteUserById(userId));
    }

    public e_2<List<UserModel>> fetchUserList() {
        return applySchedulers(e_2.a(new e_2.a_2<List<UserModel>>() {
            @Override
            public void call(k<? super List<UserModel>> subscriber) {
                subscriber.a(converter.toUserModels(remoteApi.listUsers()));
                subscriber.c();
            }
        }));
    }

    /**
     * Runs on the calling thread. Any null profile in the result becomes a null model.
     */
    public List<UserModel> fetchUsersByIds(List<Long> ids) {
        return converter.toUserModels(remoteApi.findUsersByServerIds(ids));
    }

    /**
     * Runs on the calling thread, with no scheduling applied.
     */
    public List<UserModel> fetchLocalUsers() {
        return converter.toUserModels(remoteApi.getSelectableUsers());
    }

    public e_2<JsonObject> deleteUser(long userId) {
        return applySchedulers(remoteApi.deleteRemoteUser(userId));
    }
}
