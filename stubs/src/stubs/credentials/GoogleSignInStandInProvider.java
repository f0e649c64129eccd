/*
 * Stand-in for the Google sign-in credential provider behind androidx.credentials (on a device:
 * Google Play services, reached through androidx.credentials:credentials-play-services-auth or the
 * Android 14+ credential framework service). Why: neither Play services nor Google's sign-in
 * service can be had here. The real androidx.credentials 1.3.0 and googleid 1.1.1 libraries stay;
 * this class is a plain androidx.credentials.CredentialProvider that the credentials library
 * instantiates the way it instantiates any pre-Android-14 ("OEM") provider: a service in the
 * app's manifest carries the meta-data
 *     androidx.credentials.CREDENTIAL_PROVIDER_KEY = stubs.credentials.GoogleSignInStandInProvider
 * and CredentialProviderFactory loads the named class through its public (Context) constructor.
 * (See CredentialProviderMetadataService for the manifest entry and for when this path is taken.)
 *
 * What it answers: a GetCredentialRequest holding a GetSignInWithGoogleOption gets a
 * GoogleIdTokenCredential for the account named by system properties
 *     google.account.email  (required; unset or blank = no account: NoCredentialException)
 *     google.account.name   (optional display name)
 *     google.account.photo  (optional profile picture URL)
 * read at each request. Any other request gets NoCredentialException. The ID token is an unsigned
 * JWT (header {"alg":"none","typ":"JWT"}, empty signature) with claims iss, aud (the option's
 * server client id), sub (a stable 21-digit number derived from the email), email, name, picture,
 * nonce (the option's, if any), iat and exp; the FirebaseAuth stand-in reads it. Results and
 * errors are delivered on the executor the caller passes.
 */
package stubs.credentials;

import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.Executor;

public class GoogleSignInStandInProvider implements CredentialProvider {

    public static final String EMAIL_PROPERTY = "google.account.email";
    public static final String NAME_PROPERTY = "google.account.name";
    public static final String PHOTO_PROPERTY = "google.account.photo";

    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    /** Called by androidx.credentials' CredentialProviderFactory (reflection, (Context) signature). */
    public GoogleSignInStandInProvider(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request,
                                CancellationSignal cancellationSignal, Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            executor.execute(() -> callback.onError(
                    new GetCredentialCancellationException("The request was cancelled")));
            return;
        }
        GetSignInWithGoogleOption option = null;
        for (CredentialOption candidate : request.getCredentialOptions()) {
            if (candidate instanceof GetSignInWithGoogleOption) {
                option = (GetSignInWithGoogleOption) candidate;
                break;
            }
        }
        String email = property(EMAIL_PROPERTY);
        if (option == null || email == null) {
            String why = option == null
                    ? "This stand-in only answers Sign in with Google requests"
                    : "No Google account is set (system property " + EMAIL_PROPERTY + ")";
            executor.execute(() -> callback.onError(new NoCredentialException(why)));
            return;
        }

        String name = property(NAME_PROPERTY);
        String photo = property(PHOTO_PROPERTY);
        GetCredentialResponse response;
        try {
            String idToken = idToken(option, email, name, photo);
            GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                    .setId(email)
                    .setIdToken(idToken)
                    .setDisplayName(name)
                    .setProfilePictureUri(photo == null ? null : Uri.parse(photo))
                    .build();
            response = new GetCredentialResponse(credential);
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot build the ID token", e);
        }
        executor.execute(() -> callback.onResult(response));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request,
                                   CancellationSignal cancellationSignal, Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException(
                "This stand-in only answers Sign in with Google requests")));
    }

    /** Nothing is kept between requests, so there is no state to clear. */
    @Override
    public void onClearCredential(ClearCredentialStateRequest request,
                                  CancellationSignal cancellationSignal, Executor executor,
                                  CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    private static String idToken(GetSignInWithGoogleOption option, String email, String name,
                                  String photo) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
        JSONObject claims = new JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("aud", option.getServerClientId())
                .put("sub", subjectFor(email))
                .put("email", email)
                .put("email_verified", true)
                .put("iat", now)
                .put("exp", now + TOKEN_LIFETIME_SECONDS);
        if (name != null) {
            claims.put("name", name);
        }
        if (photo != null) {
            claims.put("picture", photo);
        }
        if (option.getNonce() != null) {
            claims.put("nonce", option.getNonce());
        }
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        return enc.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** A 21-digit account number, the same for the same email (case-insensitive). */
    private static String subjectFor(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            BigInteger range = BigInteger.TEN.pow(20);
            return "1" + String.format(Locale.ROOT, "%020d", new BigInteger(1, digest).mod(range));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String property(String key) {
        String value = System.getProperty(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
