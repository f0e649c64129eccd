/*
 * Runs the sign-in screen. A Credential Manager request returns a Google ID token, which signs the
 * user into Firebase, and the Firebase account's email and UID are then sent through the
 * UserViewModel login call. The server reply's "type" picks the path. An existing account stores
 * its id, uid, login flag and photo in PrefsManager and opens MainActivity. A new account gets a
 * dialog that collects a game name, game ID and promo code, inserts a User through the same
 * ViewModel, then stores the returned ids. Both paths post any stored FCM token against the saved
 * user id and finish, and onStart skips the whole screen once a uid is stored.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.PrefsModel;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.model.UserRandom;
import com.beltetra.tunament.server.ApiResponse;
import com.beltetra.tunament.server.ApiService;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.UserViewModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences deprecation warnings for the whole class, which covers window calls such as the
 * translucent status flag set in onCreate.
 */
@SuppressWarnings("deprecation")
public class Sinup_Activity extends AppCompatActivity {
    CardView signInButton;
    LottieAnimationView myLottie;
    CredentialManager credentialManager;
    GetCredentialRequest credentialRequest;
    FirebaseAuth firebaseAuth;
    PrefsManager prefsManager;
    /**
     * Holds the last bitmap Glide delivered for the signed-in user's photo; it is only used as a
     * step toward encodeImageString.
     */
    private Bitmap bitmap;
    /**
     * encodeImageString is filled asynchronously by the Glide target and read when the dialog's
     * add button builds the User, so it can still be null if the image has not arrived by then.
     * firebaseUID is overwritten on every successful Firebase sign-in.
     */
    private String encodeImageString, firebaseUID, randomId;
    CardView card;
    /**
     * Static, so the User built by the latest add-button click is reachable from other classes
     * without an instance and outlives this activity after finish().
     */
    public static User newUser ;

    /**
     * Scoped to this activity by ViewModelProvider, so its login and insert LiveData keep their
     * last values across configuration changes; the observers below rely on that when they skip a
     * held value.
     */
    private UserViewModel userViewModel ;

    public static ArrayList<PrefsModel> serverList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Applied after EdgeToEdge so the status bar stays translucent with content drawn beneath
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(false); // false = White icons समझा

        // setNavigationBarContrastEnforced only exists from API 29, hence the guard; turning it
        // off stops the system drawing a scrim behind the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // Must be created here because onStart runs after onCreate and reads the stored uid from
        // prefsManager.
        prefsManager = new PrefsManager(this);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);


        setContentView(R.layout.activity_sinup);
        // Pads the root by the system-bar insets on the top and sides but not the bottom, so
        // content still runs under the navigation bar; the insets are returned unconsumed so child
        // views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, 0);
            return windowInsets;
        });


        ApiService.init(this);

        signInButton = findViewById(R.id.googleSignInCard);

        myLottie = findViewById(R.id.myLottie);
        myLottie.setAnimation(R.raw.view);
        // Loops the animation for as long as the screen is shown.
        myLottie.setRepeatCount(LottieDrawable.INFINITE);
        myLottie.playAnimation();

        credentialManager = CredentialManager.create(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // The nonce is a fresh UUID each time onCreate runs, but the option is built once, so
        // every tap of the button within this activity instance sends the same nonce.
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(getString(R.string.googleClientID))
                .setNonce(UUID.randomUUID().toString())   // make it random each time
                .build();

        // The request carries only the Sign in with Google option, and it is reused by every
        // click.
        credentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGoogleSingIn();
            }
        });

    }

    /**
     * Asks Credential Manager for a Google credential and drives everything after it: token
     * extraction, Firebase sign-in, the server login call and, for a new account, the registration
     * dialog. A null CancellationSignal means the request cannot be cancelled from here, and
     * Runnable::run runs the callback directly on whichever thread delivers it.
     */
    private void requestGoogleSingIn(){
        CancellationSignal signal = null;
        credentialManager.getCredentialAsync(this, credentialRequest, signal, Runnable::run, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse result) {

                Credential credential = result.getCredential();

                try {

                    // createFrom parses the credential's data bundle as a Google ID token and
                    // throws if it is not one; that exception lands in the catch at the end of
                    // onResult and shows the "Credential Error" toast.
                    GoogleIdTokenCredential googleCredential = GoogleIdTokenCredential.createFrom(credential.getData());

                    String googleIdToken = googleCredential.getIdToken();

                    // Without a token there is nothing to exchange with Firebase, so the flow
                    // stops here with a toast.
                    if (googleIdToken == null) {
                        Toast.makeText(Sinup_Activity.this, "Token Error!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // इसे यहाँ आगे use करो ( fallback की तरह )
                    String googleEmail = googleCredential.getId();
                    // The Google account's name, email and photo are kept as fallbacks for when
                    // the Firebase user lacks them.
                    String googleName = googleCredential.getDisplayName();
                    Uri googlePhoto = googleCredential.getProfilePictureUri();

                    // Only the ID token is passed; the access-token argument is null.
                    AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(googleIdToken, null);

                    // The Task listeners added without an executor run on the main thread, so the
                    // toasts, dialogs and observers inside them are created there.
                    firebaseAuth.signInWithCredential(firebaseCredential)
                            .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {

                                    Toast.makeText(Sinup_Activity.this, "Login Success", Toast.LENGTH_LONG).show();

                                    // Read again after success rather than taken from authResult;
                                    // the null check below guards it either way.
                                    FirebaseUser user = firebaseAuth.getCurrentUser();

                                    if (user != null) {

                                        // Priority: Firebase > Google fallback
                                        String name = user.getDisplayName() != null ?
                                                user.getDisplayName() : googleName;

                                        String email = user.getEmail() != null ?
                                                user.getEmail() : googleEmail;

                                        // The photo falls back from the Firebase URL to the Google
                                        // profile URI and then to an empty string. For example,
                                        // with no Firebase photo and a Google picture present, the
                                        // Google URI string is what later gets saved as
                                        // USER_PHOTO.
                                        String photo = user.getPhotoUrl() != null ?
                                                user.getPhotoUrl().toString() :
                                                (googlePhoto != null ? googlePhoto.toString() : "");

                                        // Image (optional)
                                        // Reads only Firebase's photo URL, not the fallback.
                                        // Glide fetches it off the main thread, whether it is a
                                        // web address or a content, file or android.resource URI,
                                        // and hands the bitmap back here to be encoded. Until then,
                                        // and when the load fails (a null URL included),
                                        // encodeImageString keeps its previous value (null on a
                                        // first attempt).
                                        Glide.with(Sinup_Activity.this).asBitmap().load(user.getPhotoUrl()).into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                try {
                                                    bitmap = resource;
                                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                    // Quality 100 is the JPEG maximum, so the image is
                                                    // compressed as little as JPEG allows.
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                                    byte[] imgByte = byteArrayOutputStream.toByteArray();
                                                    // NO_WRAP yields a single Base64 line with no
                                                    // newlines, so the string can sit in one JSON field.
                                                    encodeImageString = android.util.Base64.encodeToString(imgByte, android.util.Base64.NO_WRAP);

                                                } catch (Exception e) {
                                                    // A failure here leaves encodeImageString at its
                                                    // previous value, and the User is then built with
                                                    // that value.
                                                    e.printStackTrace();

                                                }
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });

                                        firebaseUID = user.getUid();
                                        randomId = UserRandom.generateRandomId(8);

                                        // The login call is keyed on both email and UID, so
                                        // without either one the user only sees "User info not
                                        // found".
                                        if (firebaseUID != null && email != null) {

                                            // Writes the name, email and UID to logcat on every
                                            // successful sign-in.
                                            Log.d("FIREBASE_USER",
                                                    "Name: " + name +
                                                            ", Email: " + email +
                                                            ", UID: " + firebaseUID);

                                            // ViewModel Call
                                            ApiResponse previousLogin = userViewModel.getLoginResult().getValue();
                                            // previousLogin was read just before this call, while
                                            // the LiveData still held the reply from any earlier
                                            // attempt; the check inside the observer compares
                                            // against it.
                                            userViewModel.login(email, firebaseUID);

                                            // The observer is registered after login() is called,
                                            // once per successful Firebase sign-in. The observer of
                                            // an earlier sign-in goes first, and the reply held from
                                            // it is skipped, so each sign-in acts on its own reply once.
                                            userViewModel.getLoginResult().removeObservers(Sinup_Activity.this);
                                            // The observer is bound to this activity's lifecycle:
                                            // it gets values only while the activity is started
                                            // and is removed when it is destroyed.
                                            userViewModel.getLoginResult().observe(Sinup_Activity.this, response -> {

                                                Log.d("LOGIN_DEBUG", "Observer Triggered");

                                                // LiveData hands a newly added observer its current
                                                // value at once; by reference, that value is
                                                // previousLogin unless login() has already replaced
                                                // it, and a fresh reply is a different object that
                                                // passes. When both are null the observer also
                                                // returns here, before the null check.
                                                if (response == previousLogin) {
                                                    return;
                                                }

                                                if (response == null) {
                                                    Log.e("LOGIN_ERROR", "Response is NULL");
                                                    return;
                                                }

                                                // On failure the user stays on this screen with the
                                                // server's message and can tap the button again.
                                                if (!response.isSuccess()) {
                                                    Log.e("LOGIN_FAILED", response.getMessage());
                                                    Toast.makeText(Sinup_Activity.this,
                                                            "Login Failed: " + response.getMessage(),
                                                            Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // A successful reply can still carry no data, which
                                                // is logged and ends the flow without navigating.
                                                JSONObject loginData = response.getData();

                                                if (loginData == null) {
                                                    Log.e("LOGIN_ERROR", "JSON Data is NULL");
                                                    return;
                                                }

                                                Log.d("LOGIN_DEBUG", "Full JSON: " + loginData.toString());

                                                try {

                                                    // यहीं check करो type क्या है (NEW / existing)
                                                    String type = loginData.optString("type", "unknown");

                                                    // A missing "type" key becomes "unknown" and ends in
                                                    // the final else branch.
                                                    Log.d("LOGIN_DEBUG", "TYPE: " + type);

                                                    // =========================================================
                                                    // CASE: EXISTING USER (Already Registered)
                                                    // =========================================================
                                                    if (type.equals("existing")) {

                                                        // getJSONObject throws when "user" is missing or not
                                                        // an object; the catch at the end of the observer
                                                        // logs it, and nothing is saved or opened.
                                                        JSONObject userObj = loginData.getJSONObject("user");

                                                        // optString returns an empty string when a key is
                                                        // missing, so id and uid are never null. An empty
                                                        // uid is saved as is, and onStart then does not skip
                                                        // this screen.
                                                        String id = userObj.optString("id", "");
                                                        String uid = userObj.optString("uid");

                                                        prefsManager.setCurrentID(id);
                                                        prefsManager.setCurrentUid(uid);
                                                        // The logged-in flag is set on this path only; the
                                                        // new-user path stores its id and uid without it.
                                                        prefsManager.setLoggedIn(true);
                                                        // Saves the fallback-chain photo string, which is
                                                        // empty when neither Firebase nor Google had a
                                                        // picture.
                                                        prefsManager.putString("USER_PHOTO",photo);

                                                        String token = prefsManager.getFCMToken();

                                                        // sendFCMTokenToServer reads the user id from
                                                        // prefsManager, so setCurrentID above must run
                                                        // before it.
                                                        if (!token.isEmpty()) {
                                                            sendFCMTokenToServer(token);
                                                        }
                                                        Log.d("USER_DATA", "ID: " + id);

                                                        Log.d("LOGIN_SUCCESS", "Existing User Logged In");

                                                        Intent intent = new Intent(Sinup_Activity.this, MainActivity.class);

                                                        startActivity(intent);
                                                        // Finishing removes the sign-in screen from the back
                                                        // stack, so back from MainActivity does not return
                                                        // here.
                                                        finish();

                                                    }

                                                    // =========================================================
                                                    // CASE: NEW USER (Registration Required)
                                                    // =========================================================
                                                    else if (type.equals("new")) {

                                                        Log.d("LOGIN_DEBUG", "New user detected");
                                                        // The static flag is set as soon as the server
                                                        // reports a new account, before the dialog is filled
                                                        // in, and stays set even if the dialog is dismissed.
                                                        MainActivity.isNewUser = true;

                                                        final Dialog dialog = new Dialog(Sinup_Activity.this);
                                                        dialog.setContentView(R.layout.dialog_add_tab);
                                                        // Back or an outside tap closes the dialog without
                                                        // registering; tapping sign-in again repeats the
                                                        // whole flow and opens a new dialog.
                                                        dialog.setCancelable(true);

                                                        if (dialog.getWindow() != null) {
                                                            // The dialog fills the screen and its window
                                                            // background is transparent, so only the layout's
                                                            // own drawing shows.
                                                            dialog.getWindow().setLayout(
                                                                    WindowManager.LayoutParams.MATCH_PARENT,
                                                                    WindowManager.LayoutParams.MATCH_PARENT
                                                            );
                                                            dialog.getWindow().setGravity(Gravity.CENTER);
                                                            dialog.getWindow().setBackgroundDrawable(
                                                                    new ColorDrawable(Color.TRANSPARENT)
                                                            );
                                                        }

                                                        CardView btnAdd = dialog.findViewById(R.id.btnAdd);
                                                        ImageView profileImg = dialog.findViewById(R.id.profile);
                                                        TextView nameText = dialog.findViewById(R.id.name);

                                                        TextInputEditText gameNameInput = dialog.findViewById(R.id.gmName);
                                                        TextInputEditText promoInput = dialog.findViewById(R.id.promoCode);
                                                        TextInputEditText gameIdInput = dialog.findViewById(R.id.gamID);

                                                        // Loads only the Firebase photo URL; when it is
                                                        // null, Glide shows the profile placeholder.
                                                        Glide.with(Sinup_Activity.this)
                                                                .load(user.getPhotoUrl())
                                                                .placeholder(R.drawable.profile)
                                                                .into(profileImg);
                                                        nameText.setText(name);
                                                        // The game name is prefilled with the resolved
                                                        // display name, so leaving it untouched passes the
                                                        // empty check below.
                                                        gameNameInput.setText(name);

                                                        btnAdd.setOnClickListener(v -> {

                                                            // All three inputs are trimmed, so a field holding
                                                            // only spaces counts as empty.
                                                            String gmid = gameIdInput.getText().toString().trim();
                                                            String gmName = gameNameInput.getText().toString().trim();
                                                            String promo = promoInput.getText().toString().trim();

                                                            // Only the game name is required; the game ID and
                                                            // promo code may be empty strings.
                                                            if (gmName.isEmpty()) {
                                                                Toast.makeText(Sinup_Activity.this, "Please set Your Name?", Toast.LENGTH_SHORT).show();
                                                                gameNameInput.setError("!");
                                                                return;
                                                            }

                                                             // Email and firebaseUID come from the current
                                                             // sign-in, and encodeImageString is whatever Glide
                                                             // has encoded by the time of the click, possibly
                                                             // null.
                                                             newUser = new User(
                                                                    gmName,
                                                                    email,
                                                                    null,
                                                                    encodeImageString,
                                                                    firebaseUID,
                                                                     gmid,
                                                                     null

                                                            );

                                                            // The promo code is passed through as typed after
                                                            // trimming, so an empty field sets an empty string.
                                                            newUser.setReferredBy(promo);

                                                            ApiResponse previousInsert = userViewModel.getInsertResult().getValue();
                                                            // As with login, previousInsert is read before the
                                                            // call so the observer can skip the value LiveData
                                                            // replays on registration.
                                                            userViewModel.insertUser(newUser);

                                                            // Registered on each passing click of the add
                                                            // button, in place of the observer of an earlier
                                                            // click; the reply held from that click is skipped.
                                                            userViewModel.getInsertResult().removeObservers(Sinup_Activity.this);
                                                            userViewModel.getInsertResult().observe(Sinup_Activity.this, insertResponse -> {

                                                                Log.d("INSERT_DEBUG", "Observer Triggered");

                                                                // The same reference check as the login observer:
                                                                // the held reply from an earlier click, or null when
                                                                // there was none, is dropped.
                                                                if (insertResponse == previousInsert) {
                                                                    return;
                                                                }

                                                                if (insertResponse == null) {
                                                                    Log.e("INSERT_ERROR", "Response is NULL");
                                                                    return;
                                                                }

                                                                Log.d("INSERT_DEBUG", "isSuccess: " + insertResponse.isSuccess());
                                                                Log.d("INSERT_DEBUG", "Message: " + insertResponse.getMessage());

                                                                // On failure the dialog stays open with the inputs
                                                                // intact, so the user can edit them and tap add
                                                                // again.
                                                                if (!insertResponse.isSuccess()) {
                                                                    Log.d("Failed", "Send Response: " + insertResponse.getMessage());
                                                                    Toast.makeText(Sinup_Activity.this,
                                                                            " Insert Failed " + insertResponse.getMessage(),
                                                                            Toast.LENGTH_LONG).show();
                                                                    return;
                                                                }
                                                                JSONObject insertData = insertResponse.getData();
                                                                Log.d("Insert", "Send Response: " + insertResponse.getData());
                                                                if (insertData == null) {
                                                                    Log.e("INSERT_ERROR", "JSON Data is NULL");
                                                                    return;
                                                                }

                                                                try {

                                                                    String statusMsg = insertData.optString("status");
                                                                    String message = insertData.optString("message");
                                                                    String userId = insertData.optString("user_id");

                                                                    // A missing "stored" object throws JSONException,
                                                                    // which is caught below before any id or uid is
                                                                    // saved, leaving the dialog open.
                                                                    JSONObject storedObj = insertData.getJSONObject("stored");

                                                                    String storedUid = storedObj.optString("uid");
                                                                    String storedAppUid = storedObj.optString("app_uid");

                                                                    Log.d("USER_DATA", "UID: " + storedUid);
                                                                    Log.d("USER_DATA", "userId: " + userId);
                                                                    Log.d("USER_DATA", "APP UID: " + storedAppUid);
                                                                    // The photo, id and uid are saved before the token
                                                                    // is sent, since sendFCMTokenToServer reads the
                                                                    // saved id.
                                                                    prefsManager.putString("USER_PHOTO",photo);
                                                                    prefsManager.setCurrentID(userId);
                                                                    prefsManager.setCurrentUid(storedUid);
                                                                 String token = prefsManager.getFCMToken();

                                                                    if (!token.isEmpty()) {
                                                                        sendFCMTokenToServer(token);
                                                                    }

                                                                    Intent intent = new Intent(Sinup_Activity.this, MainActivity.class);

                                                                    startActivity(intent);
                                                                    finish();
                                                                    // Dismissing releases the dialog's window along with
                                                                    // the finishing activity that owns it.
                                                                    dialog.dismiss();
                                                                    Toast.makeText(Sinup_Activity.this, "Fast Login ",
                                                                            Toast.LENGTH_LONG).show();

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                // Runs after the try block whether or not parsing
                                                                // threw, so the full reply is logged in both cases.
                                                                Log.d("INSERT_DEBUG", "Full JSON: " + insertData.toString());
                                                            });

                                                        });

                                                        dialog.show();

                                                    }

                                                    else {
                                                        // Reached for any type other than "existing" or
                                                        // "new", including the "unknown" default; no dialog
                                                        // opens and the user stays on this screen.
                                                        Log.e("LOGIN_ERROR", "Unknown type from server");
                                                    }

                                                } catch (JSONException e) {
                                                    Log.e("LOGIN_JSON_ERROR", e.getMessage());
                                                    e.printStackTrace();
                                                }

                                            });

                                        } else {
                                            // Reached when Firebase returned no UID or neither
                                            // Firebase nor Google supplied an email.
                                            Toast.makeText(Sinup_Activity.this, "User info not found", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(Sinup_Activity.this, "User info not found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .addOnFailureListener(e -> {
                                // Firebase rejected the credential or could not be reached; the
                                // user stays here and can retry.
                                Toast.makeText(Sinup_Activity.this,
                                        "Login Failed: " + e  .getMessage(),
                                        Toast.LENGTH_LONG).show();
                                Log.d("LOGIN_ERROR", e.toString());
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches failures from parsing the credential and from setting up the sign-in
                    // call.
                    Toast.makeText(Sinup_Activity.this, "Credential Error " + e, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(GetCredentialException e) {
                // Called when Credential Manager returns no credential, which includes the user
                // closing the account picker and a device with no usable Google account.
                Toast.makeText(Sinup_Activity.this, "Error " + e, Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Runs after onCreate and whenever the activity returns to the foreground. A stored non-empty
     * uid, written by either sign-in path, skips straight to MainActivity and finishes this
     * screen.
     */
    @Override
    protected void onStart() {
        super.onStart();

        String uid = prefsManager.getCurrentUid();

        if (uid != null && !uid.isEmpty()) {
            Intent intent = new Intent(Sinup_Activity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Posts the user id and FCM token as a JSON body to the FCM endpoint with Volley, only logging
     * the reply or the error. It relies on the caller having already saved the user id in
     * prefsManager.
     */
    private void sendFCMTokenToServer(String token) {
        JSONObject body = new JSONObject();

        try {
            body.put("user_id", prefsManager.getCurrentID());
            body.put("fcm_token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.FCM,
                body,
                response -> {
                    Log.d("FCM_RESPONSE", response.toString());
                },
                error -> {
                    // networkResponse is present when the server answered with an error status, so
                    // its body is logged; otherwise the error itself, such as a timeout, is
                    // logged.
                    if (error.networkResponse != null) {
                        Log.e("FCM_ERROR", new String(error.networkResponse.data));
                    } else {
                        Log.e("FCM_ERROR", error.toString());
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("API_KEY", "YOUR_API_KEY");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Posted to the app's one request queue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(request);
    }
}
