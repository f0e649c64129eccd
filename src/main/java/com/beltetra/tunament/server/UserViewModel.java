/*
 * Keeps one MutableLiveData for each server operation and sends every request through a single
 * UserRepository, which posts the outcome into the matching stream. A screen calls an action such
 * as deposit or login, then observes the paired getter. The stream lives as long as the ViewModel,
 * so a result posted while the screen is recreated still reaches the new observer. Repeated calls
 * to one action share that action's stream, so observers see results in completion order.
 */
package com.beltetra.tunament.server;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.beltetra.tunament.model.User;

public class UserViewModel extends ViewModel {

    private final UserRepository repository = new UserRepository();

    private final MutableLiveData<ApiResponse> insertResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResponse> loginResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResponse> usersResult = new MutableLiveData<>();

    private final MutableLiveData<ApiResponse> depositLiveData = new MutableLiveData<>();
    private final MutableLiveData<ApiResponse> withdrawLiveData = new MutableLiveData<>();


    public void insertUser(User user) {
        repository.insertUser(user, insertResult);
    }

    /**
     * Exposed as LiveData rather than MutableLiveData, so observers can read it but cannot post
     * into it.
     */
    public LiveData<ApiResponse> getInsertResult() {
        return insertResult;
    }

    public void login(String email, String uid) {
        repository.login(email, uid, loginResult);
    }

    public LiveData<ApiResponse> getLoginResult() {
        return loginResult;
    }

    // Fetch Users
    public void fetchUsers() {
        repository.getUsers(usersResult);
    }

    public LiveData<ApiResponse> getUsersResult() {
        return usersResult;
    }


    public void deposit(int amount,
                        String number,
                        String method,
                        String trxId) {

        repository.depositRequest(
                amount,
                number,
                method,
                trxId,
                depositLiveData);
    }

    public LiveData<ApiResponse> getDepositLiveData() {
        return depositLiveData;
    }



    /**
     * Passes method before number to match withdrawRequest's parameter order, which differs from
     * deposit's.
     */
    public void withdraw(int amount, String method, String number) {
        repository.withdrawRequest(amount, method, number, withdrawLiveData);
    }

    public LiveData<ApiResponse> getWithdrawLiveData() {
        return withdrawLiveData;
    }
}
