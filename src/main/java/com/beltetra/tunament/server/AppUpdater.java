/*
 * Checks a JSON update manifest and, when its version_code exceeds the installed version, offers
 * an update dialog. Accepting starts a DownloadManager download to Downloads/update.apk. A
 * receiver waits for the completion broadcast carrying the stored downloadId. The downloaded
 * archive must have the same package name and matching signing certificates before the installer
 * is launched through a FileProvider URI. Calls follow one chain: checkForUpdate,
 * showUpdateDialog, startDownload, registerReceiver, installApk, hasMatchingSignature.
 */
package com.beltetra.tunament.server;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AppUpdater {

    private Context context;
    /**
     * Set by enqueue in startDownload and read by the receiver to ignore completion broadcasts for
     * other downloads.
     */
    private long downloadId;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void checkForUpdate(String url) {

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {

                        JSONObject json = new JSONObject(response);

                        // Each of the four keys is required; if one is missing or of the wrong
                        // type, getX throws, the outer catch only prints, and no dialog is shown.
                        int serverVersion = json.getInt("version_code");
                        boolean forceUpdate = json.getBoolean("force_update");
                        String apkUrl = json.getString("apk_url");
                        String message = json.getString("message");

                        // Current installed version
                        int currentVersion = 0;
                        // If the package lookup fails, currentVersion stays 0, so any positive
                        // server version_code shows the dialog.
                        try {
                            PackageInfo pInfo = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28 and above
                                // The cast keeps only the low 32 bits of the long version code,
                                // which is where the plain version code lives.
                                currentVersion = (int) pInfo.getLongVersionCode();
                                Log.d("APP_VERSION", "Current Version: " + currentVersion);
                            } else {
                                currentVersion = pInfo.versionCode;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            Log.e("APP_VERSION_ERROR", "Version load failed");
                        }

                        // Compare versions
                        if (serverVersion > currentVersion) {
                            // An equal or lower server version shows nothing.
                            showUpdateDialog(forceUpdate, apkUrl, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace());

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A forced update gets no "Later" button and cannot be cancelled, so "Update" is the only way
     * out of the dialog.
     */
    private void showUpdateDialog(boolean forceUpdate, String apkUrl, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update Available");
        builder.setMessage(message);

        builder.setPositiveButton("Update", (dialog, which) -> {
            startDownload(apkUrl);
        });

        if (!forceUpdate) {
            builder.setNegativeButton("Later", null);
        } else {
            builder.setCancelable(false);
        }

        builder.show();
    }

    private void startDownload(String url) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("Downloading Update");
        request.setDescription("Please wait...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A leftover update.apk would make the download land under another name than installApk reads.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "update.apk").delete();
        // Fixed name and folder, which installApk rebuilds to find the file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update.apk");

        DownloadManager manager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The returned id is kept in downloadId so that the receiver can match it.
        downloadId = manager.enqueue(request);

        // Registered after enqueue, so downloadId already holds this download's id when a
        // broadcast arrives.
        registerReceiver();
    }

    private void registerReceiver() {

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // -1 when the extra is absent, which does not match an id from enqueue.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (id == downloadId) {
                    // Unregisters through the outer context it was registered on, and only for the
                    // matching id; broadcasts for other downloads leave it registered.
                    AppUpdater.this.context.unregisterReceiver(this);
                    installApk();
                }
            }
        };

        // RECEIVER_EXPORTED lets the DownloadManager completion broadcast, sent by another
        // process, reach this receiver.
        ContextCompat.registerReceiver(context, receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED);
    }

    private void installApk() {

        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "update.apk");

        // On a mismatch, nothing is installed and only an error is logged.
        if (!hasMatchingSignature(file)) {
            Log.e("APP_UPDATE", "Downloaded package does not match the installed app");
            return;
        }

        // The authority is the app's package name plus ".provider"; the file is exposed as a
        // content URI instead of a file path.
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".provider",
                file);

        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(uri);
        // The read grant lets the installer open the content URI, and NEW_TASK is needed because
        // the context may not be an Activity.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * From API 28, signers are compared through SigningInfo; before that, through the older
     * signatures array. Any lookup failure or exception yields false.
     */
    private boolean hasMatchingSignature(File file) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
                PackageInfo installed = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES);
                // A missing archive, missing signing info, or a different package name rejects the
                // file.
                if (archive == null || archive.signingInfo == null || installed.signingInfo == null
                        || !packageName.equals(archive.packageName)) {
                    return false;
                }
                SigningInfo a = archive.signingInfo;
                SigningInfo i = installed.signingInfo;
                // If either side has multiple signers, both must have multiple signers and exactly
                // the same set.
                if (a.hasMultipleSigners() || i.hasMultipleSigners()) {
                    return a.hasMultipleSigners() && i.hasMultipleSigners()
                            && sameSignatures(a.getApkContentsSigners(), i.getApkContentsSigners());
                }
                // With a single signer, a match on any certificate shared by both histories
                // passes, so an update signed with a rotated key still matches.
                Signature[] archiveHistory = a.getSigningCertificateHistory();
                Signature[] installedHistory = i.getSigningCertificateHistory();
                if (archiveHistory == null || installedHistory == null) return false;
                Set<Signature> archiveSet = new HashSet<>(Arrays.asList(archiveHistory));
                for (Signature s : installedHistory) {
                    if (archiveSet.contains(s)) return true;
                }
                return false;
            } else {
                PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Before API 28, the package name must match and both signature arrays must form
                // the same set.
                return archive != null && packageName.equals(archive.packageName)
                        && sameSignatures(archive.signatures, installed.signatures);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean sameSignatures(Signature[] first, Signature[] second) {
        // An empty or null array never matches. Comparing sets ignores order and duplicates, so
        // [A, B] equals [B, A].
        if (first == null || second == null || first.length == 0 || second.length == 0) return false;
        return new HashSet<>(Arrays.asList(first)).equals(new HashSet<>(Arrays.asList(second)));
    }
}
