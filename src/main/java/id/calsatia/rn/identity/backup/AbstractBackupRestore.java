/*
 * Shared base for background tasks that move app files to and from Google Drive. init builds the
 * Drive client that every other method here uses, so it has to run before execute. getFolder and
 * findFile look items up by name with Drive queries, and the path form of getFolder walks or
 * creates a folder chain, caching the end folder per path. Subclasses do their work in
 * doInBackground and, on failure, store the exception in mLastError and cancel. AsyncTask then
 * calls onCancelled instead of onPostExecute, and onCancelled picks the recovery route.
 */
package id.calsatia.rn.identity.backup;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import id.calsatia.rn.identity.data.DocumentDatabase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBackupRestore extends AsyncTask<Void, Integer, String>{
    protected Activity context = null;
    protected boolean started = false;
    protected int max = -1;
    protected int backedUp = -1;
    private Map<String, File> folderMap = new HashMap<String, File>();
    protected Drive mService = null;
    /**
     * Set by a subclass before it cancels itself; onCancelled reads it to choose between the Play
     * Services dialog, the account consent screen or errorOccured.
     */
    protected Exception mLastError = null;

    /**
     * The Drive root URL is read from the stored setting "driveRootUrl", with
     * Drive.DEFAULT_ROOT_URL passed as its default.
     */
    protected void init(GoogleAccountCredential credential, Activity context) {
        this.context = context;
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(DocumentDatabase.getInstance(context).getValue("driveRootUrl", Drive.DEFAULT_ROOT_URL))
                .build();
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Finds a non-trashed folder with exactly this name. With a null parent the query has no
     * parent clause, so it matches such a folder anywhere in the account. Only the first match is
     * returned, and null means no match.
     */
    protected File getFolder(File parent, String name) throws IOException {
        String folderText = "";
        if(null != parent) {
            folderText = "and '"+parent.getId()+"' in parents ";
        }

        // Escape the name for use inside a quoted Drive query literal
        String safeName = name.replace("\\", "\\\\").replace("'", "\\'");
        FileList result = mService.files().list()
                .setQ("name='"+safeName+"' and " +
                        "mimeType = 'application/vnd.google-apps.folder' and " +
                        "trashed = false "+folderText
                )
                .execute();
        List<File> files = result.getFiles();
        if (files.size() > 0) {
            return files.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * Copies in 2048-byte chunks, overwriting out. Errors are thrown to the caller, and both
     * streams are closed either way.
     */
    protected void copyFile(java.io.File in, java.io.File out) throws IOException {
        int bufferLength = 2048;
        byte[] buffer = new byte[bufferLength];
        try (FileInputStream inStream = new FileInputStream(in);
             FileOutputStream outStream = new FileOutputStream(out)) {

            int length = inStream.read(buffer);
            while (length != -1) {
                outStream.write(buffer, 0, length);
                length = inStream.read(buffer);
            }
        }
    }

    /**
     * Same lookup as getFolder(File, String) but for any non-trashed item, folder or not. parent
     * must not be null, since its id goes into the query.
     */
    protected File findFile(File parent, String name) throws Exception {
        // Escape the name for use inside a quoted Drive query literal
        String safeName = name.replace("\\", "\\\\").replace("'", "\\'");
        FileList result = mService.files().list()
                .setQ("name='" + safeName + "' and trashed = false and '" + parent.getId() + "' in parents ")
                .execute();
        List<File> files = result.getFiles();
        if (files.size() > 0) {
            return files.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * Resolves a slash-separated path from the Drive root, one token per level, creating each
     * missing folder under the previous one. For "Backup/image/" the trailing slash is trimmed,
     * giving the tokens "Backup" and then "image": the first is looked up with no parent, the
     * second inside it.
     */
    protected File getFolder(String dir) throws Exception {
        File cacheFolder = folderMap.get(dir);
        if(null != cacheFolder) {
            return cacheFolder;
        }
        else {
            if (dir.endsWith("/")) {
                dir = dir.substring(0, dir.length() - 1);
            }
            String[] tokens = dir.split("/");

            File parent = null;
            for (String token : tokens) {
                File folder = getFolder(parent, token);
                if (null == folder) {
                    File newFolder = new File();
                    newFolder.setName(token);
                    newFolder.setMimeType("application/vnd.google-apps.folder");
                    if(null != parent) {
                        newFolder.setParents(Collections.singletonList(parent.getId()));
                    }
                    // Created folders come back with only the id field, which is all that later
                    // queries and setParents need.
                    parent = mService.files().create(newFolder)
                            .setFields("id")
                            .execute();
                } else {
                    parent = folder;
                }
            }

            if(null != parent) {
                folderMap.put(dir, parent);
            }
            return parent;
        }
    }

    @Override
    protected void onPostExecute(String output) {
    }


    @Override
    protected void onCancelled() {
        // Play Services availability problems and recoverable auth problems are handed to the user
        // to resolve, the latter with request code 1001 for the activity's onActivityResult. Only
        // other errors reach errorOccured.
        if (mLastError != null) {
            if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                showGooglePlayServicesAvailabilityErrorDialog(
                        ((GooglePlayServicesAvailabilityIOException) mLastError)
                                .getConnectionStatusCode(), this.context);
            } else if (mLastError instanceof UserRecoverableAuthIOException) {
                this.context.startActivityForResult(
                        ((UserRecoverableAuthIOException) mLastError).getIntent(),
                        1001);
            } else {
                errorOccured();
            }
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     * @param connectionStatusCode code describing the presence (or lack of)
     *     Google Play Services on this device.
     */
    public static void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode, Activity context) {
        // The dialog reports back under request code 1002.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                context,
                connectionStatusCode,
                1002);
        dialog.show();
    }

    /**
     * Called from onCancelled for errors the user cannot fix here; the subclasses shown mark
     * themselves finished and failed.
     */
    public abstract void errorOccured();
}
