// The example of the start: it does the React Native host's part and no more. Under Robolectric
// it takes the module from AtamIntegrationPackage through ReactHost and calls the module methods
// given as a JSON array of calls, e.g. -Dcalls='[["setPin","1234"],["login","1234"]]', printing
// what each promise resolved or rejected. An activity that a call starts is run, with the device
// stand-ins it needs, and its result handed back to the module. See README.md for the command.
package com.facebook.react;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.services.drive.DriveScopes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.List;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.activities.NFCScan;
import id.calsatia.rn.identity.activities.camera.CameraActivity;
import id.calsatia.rn.identity.data.DocumentDatabase;
import standins.CameraStandIn;
import standins.DriveServer;
import standins.PassportChip;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        List<List<Object>> calls = new ObjectMapper().readValue(System.getProperty("calls", "[]"), List.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Bitmap card = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF3366CC);
        CameraStandIn.setPicture(card);
        ReactHost host = new ReactHost();
        DriveServer drive = new DriveServer("example-token");
        DocumentDatabase.getInstance(host.activity).putValue("driveRootUrl", drive.rootUrl());
        for (List<Object> call : calls) {
            String method = (String) call.get(0);
            if (method.equals("startBackup") || method.equals("startRestore")) {
                // The Google account is signed in on the device, with a token for Drive.
                Account account = new Account((String) call.get(1), "com.google");
                shadowOf(AccountManager.get(host.activity)).addAccount(account);
                AccountManager.get(host.activity).setAuthToken(account, "oauth2: " + DriveScopes.DRIVE_FILE, "example-token");
            }
            ReactHost.Outcome outcome = host.call(method, call.subList(1, call.size()).toArray());
            ShadowActivity.IntentForResult started = shadowOf(host.activity).peekNextStartedActivityForResult();
            if (started != null) {
                runStarted(host, started.intent);
            }
            System.out.println("AtamIntegration." + method + " " + call.subList(1, call.size()) + " -> " + outcome);
        }
        for (DriveServer.DriveFile file : drive.files.values()) {
            System.out.println("Drive holds " + file.name + (file.trashed ? " (trashed)" : ""));
        }
        drive.stop();
    }

    private void runStarted(ReactHost host, Intent intent) throws Exception {
        if (intent.getComponent().getClassName().equals(CameraActivity.class.getName())) {
            // The user presses the capture button until the scan is complete.
            CameraActivity camera = host.startedActivity(CameraActivity.class).get();
            ShadowLooper.idleMainLooper();
            while (!camera.isFinishing()) {
                camera.findViewById(R.id.capture).performClick();
                ShadowLooper.idleMainLooper();
            }
            host.deliverResult(camera);
        }
        if (intent.getComponent().getClassName().equals(NFCScan.class.getName())) {
            ActivityController<NFCScan> scan = host.startedActivity(NFCScan.class);
            // The ICAO 9303 specimen passport: L898902C, born 1969-08-06, expiring 1994-06-23.
            ByteArrayOutputStream face = new ByteArrayOutputStream();
            Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, face);
            scan.newIntent(new PassportChip("L898902C", "690806", "940623", face.toByteArray(), 240, 320).tagDiscovered());
            ShadowLooper.idleMainLooper();
            if (scan.get().isFinishing()) {
                host.deliverResult(scan.get());
            } else {
                shadowOf(host.activity).getNextStartedActivityForResult();
                System.out.println("NFCScan shows: "
                        + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
            }
        }
    }
}
