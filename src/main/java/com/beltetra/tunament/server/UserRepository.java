package com.beltetra.tunament.server;

import androidx.lifecycle.MutableLiveData;

import com.beltetra.tunament.model.User;

import org.json.JSONObject;

/**
 * Wraps each ApiService call so its outcome lands in the caller's LiveData as an ApiResponse.
 * Failures always carry null data, so observers must check the flag before reading it.
 */
public class UserRepository {

    public void insertUser(User user, MutableLiveData<ApiResponse> liveData) {
        ApiService.insertUser(user, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // postValue is used because the callback may run off the main thread. If two
                // results post before the main thread runs, observers see only the last one.
                liveData.postValue(new ApiResponse(true, "Insert Success", response));
            }

            @Override
            public void onError(String error) {
                liveData.postValue(new ApiResponse(false, error, null));
            }
        });
    }

    public void login(String mobile, String password, MutableLiveData<ApiResponse> liveData) {
        ApiService.login(mobile, password, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                liveData.postValue(new ApiResponse(true, "Login Success", response));
            }

            @Override
            public void onError(String error) {
                liveData.postValue(new ApiResponse(false, error, null));
            }
        });
    }


    public void getUsers(MutableLiveData<ApiResponse> liveData) {
        ApiService.getUsers(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                liveData.postValue(new ApiResponse(true, "Fetched", response));
            }

            @Override
            public void onError(String error) {
                liveData.postValue(new ApiResponse(false, error, null));
            }
        });
    }


    /**
     * amount and requestDate are passed through as given; no parsing or validation happens here.
     */
    public void depositRequest(
            int userId,
            String amount,
            String method,
            String requestDate,
            MutableLiveData<ApiResponse> liveData) {

        ApiService.depositRequest(
                userId,
                amount,
                method,
                requestDate,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        liveData.postValue(
                                new ApiResponse(true, "Deposit request sent", response));
                    }

                    @Override
                    public void onError(String message) {
                        liveData.postValue(
                                new ApiResponse(false, message, null));
                    }
                });
    }










    /**
     * Unlike depositRequest, no request date is sent.
     */
    public void withdrawRequest(int userId, String amount, String method, MutableLiveData<ApiResponse> liveData) {
        ApiService.withdrawRequest(userId, amount, method, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                liveData.postValue(new ApiResponse(true, "Withdraw request sent", response));
            }

            @Override
            public void onError(String message) {
                liveData.postValue(new ApiResponse(false, message, null));
            }
        });
    }
}
