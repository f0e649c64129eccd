/*
 * Turns ApiService callbacks into ApiResponse values posted to the LiveData the caller passes in.
 * Each method starts one call. Success maps to an ApiResponse with true, a fixed message and the
 * server JSON; error maps to false, the error text and null data. The class keeps no state of its
 * own, so the same LiveData can be reused across calls.
 */
package com.beltetra.tunament.admin;

import com.beltetra.tunament.server.ApiResponse;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

public class UserRepository {
    public void login(String username, String password, MutableLiveData<ApiResponse> liveData) {
        ApiService.login(username, password, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // postValue may be called from any thread and hands the value to the main thread.
                // If two values are posted before it runs, observers see only the last.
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
     * amount is passed on as the caller's string, without parsing or checks here.
     */
    public void depositRequest(int userId, String amount, String paymentMethod, String transactionId, MutableLiveData<ApiResponse> liveData) {
        ApiService.depositRequest(userId, amount, paymentMethod, transactionId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                liveData.postValue(new ApiResponse(true, "Deposit request sent", response));
            }

            @Override
            public void onError(String error) {
                liveData.postValue(new ApiResponse(false, error, null));
            }
        });
    }

    public void withdrawRequest(int userId, String amount, String paymentNumber, MutableLiveData<ApiResponse> liveData) {
        ApiService.withdrawRequest(userId, amount, paymentNumber, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                liveData.postValue(new ApiResponse(true, "Withdraw request sent", response));
            }

            @Override
            public void onError(String error) {
                liveData.postValue(new ApiResponse(false, error, null));
            }
        });
    }
}
