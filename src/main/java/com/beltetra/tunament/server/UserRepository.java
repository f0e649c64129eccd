/*
 * Turns each ApiService call into an update on a LiveData that the caller supplies. Every method
 * passes an ApiCallback. Its onSuccess posts an ApiResponse built from true, a fixed message and
 * the JSON reply. Its onError posts false, the error text and a null payload. The repository holds
 * no state of its own, so results land only in the MutableLiveData given for that call, and one
 * instance can serve any number of callers.
 */
package com.beltetra.tunament.server;

import androidx.lifecycle.MutableLiveData;

import com.beltetra.tunament.model.User;

import org.json.JSONObject;

public class UserRepository {

    public void insertUser(User user, MutableLiveData<ApiResponse> liveData) {
        ApiService.insertUser(user, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // postValue instead of setValue lets the callback run off the main thread, and
                // observers receive the value on the main thread. If several values are posted
                // before the main thread gets to them, observers see only the last one.
                liveData.postValue(new ApiResponse(true, "Insert Success", response));
            }

            @Override
            public void onError(String error) {
                // A failure carries no JSON, so observers must check the flag before reading the
                // payload.
                liveData.postValue(new ApiResponse(false, error, null));
            }
        });
    }

    public void login(String email, String uid, MutableLiveData<ApiResponse> liveData) {
        ApiService.login(email, uid, new ApiCallback() {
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


    /**
     * Takes no filter or paging arguments, and the whole reply is posted as one JSONObject.
     */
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
     * number and trxId are passed through as given; no parsing or validation happens here.
     */
    public void depositRequest(
            int amount,
            String number,
            String method,
            String trxId,
            MutableLiveData<ApiResponse> liveData) {

        // Arguments go out in this method's own parameter order: amount, number, method, trxId.
        ApiService.depositRequest(
                amount,
                number,
                method,
                trxId,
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
     * Unlike depositRequest, no transaction id is sent.
     */
    public void withdrawRequest(int amount, String method, String number, MutableLiveData<ApiResponse> liveData) {
        // The order here is amount, method, number, which swaps number and method relative to
        // depositRequest, so a call copied from one to the other must be reordered.
        ApiService.withdrawRequest(amount, method, number, new ApiCallback() {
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
