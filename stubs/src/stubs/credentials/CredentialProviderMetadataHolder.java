/*
 * Part of the Google sign-in credential provider stand-in (see GoogleSignInStandInProvider); it
 * stands in for the metadata-holder service that androidx.credentials:credentials-play-services-auth
 * declares in its manifest, which can't be had here (Play services can't be had).
 *
 * androidx.credentials finds a pre-Android-14 provider by reading the app's declared services
 * (PackageManager.getPackageInfo(GET_SERVICES | GET_META_DATA)) for the meta-data
 * "androidx.credentials.CREDENTIAL_PROVIDER_KEY", whose value names the CredentialProvider class.
 * This service exists only to carry that meta-data; it is never started or bound. Manifest entry
 * (inside <application>; library manifests are not merged in this build, so it goes in the app's):
 *
 *   <service android:name="stubs.credentials.CredentialProviderMetadataHolder"
 *       android:enabled="true" android:exported="false">
 *       <meta-data android:name="androidx.credentials.CREDENTIAL_PROVIDER_KEY"
 *           android:value="stubs.credentials.GoogleSignInStandInProvider" />
 *   </service>
 *
 * When that path is taken (androidx.credentials 1.3.0, CredentialProviderFactory): on API <= 33
 * always; on API 34+ only when the platform's "credential" system service is absent, since the
 * library prefers the platform CredentialManager there. Under Robolectric on API 34/35 that service
 * is present (a do-nothing binder; a request sent to it never calls back), so a test on SDK 35 must
 * make it absent before the Activity making the request is created:
 *   ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
 */
package stubs.credentials;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CredentialProviderMetadataHolder extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
