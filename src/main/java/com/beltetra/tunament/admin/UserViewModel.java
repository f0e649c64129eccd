/*
 * Gives the UI one LiveData per admin action. Each action method forwards to UserRepository with
 * the matching MutableLiveData, and the UI observes the read-only getter. Because the holders live
 * in the ViewModel, a result posted during a configuration change is still there for the new
 * observer.
 */
package com.beltetra.tunament.admin;

import com.beltetra.tunament.server.ApiResponse;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UserViewModel extends ViewModel {
    private final UserRepository repository = new UserRepository();
    private final MutableLiveData<ApiResponse> insertResult = new MutableLiveData<>();
    /**
     * Returned as LiveData so observers cannot post into it.
     */
    public LiveData<ApiResponse> getInsertResult() {
        return insertResult;
    }

    private final MutableLiveData<ApiResponse> loginResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResponse> usersResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResponse> depositLiveData = new MutableLiveData<>();
    private final MutableLiveData<ApiResponse> withdrawResult = new MutableLiveData<>();

    public void login(String username, String password) {
        // Each call reuses loginResult, so a new login result replaces the previous one for all
        // observers.
        repository.login(username, password, loginResult);
    }

    public LiveData<ApiResponse> getLoginResult() {
        return loginResult;
    }

    public void fetchUsers() {
        repository.getUsers(usersResult);
    }

    public LiveData<ApiResponse> getUsersResult() {
        return usersResult;
    }

    public void deposit(int userId, String amount, String paymentMethod, String transactionId) {
        repository.depositRequest(userId, amount, paymentMethod, transactionId, depositLiveData);
    }

    public LiveData<ApiResponse> getDepositLiveData() {
        return depositLiveData;
    }

    /**
     * The result is posted into withdrawResult.
     */
    public void withdraw(int userId, String amount, String paymentNumber) {
        repository.withdrawRequest(userId, amount, paymentNumber, withdrawResult);
    }

    public LiveData<ApiResponse> getWithdrawResult() {
        return withdrawResult;
    }
}
