/*
 * Uploads the app's private files to a Drive folder named by the backupfoldername string,
 * mirroring the local folder layout. doInBackground first copies the "documents" database into
 * files/database so the walk picks it up, then collects every file under the files directory. For
 * each file that passes ableToBackup, it trashes any same-named copy in the matching Drive folder
 * and uploads a fresh one. getRunning, getFinished, getMax and getBackedUp let a caller poll
 * progress while it runs.
 */
package id.calsatia.rn.identity.backup;

import android.app.Activity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import id.calsatia.rn.identity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupTask extends AbstractBackupRestore{
    private boolean running = false;
    /**
     * Total files found by the walk, skipped ones included; backedUp counts up to it.
     */
    private int max = 0;
    private int backedUp = 0;
    private boolean hadError = false;
    private boolean finished = false;

    Map<String, File> folderMap = new HashMap<String, File>();

    public BackupTask(GoogleAccountCredential credential, Activity context) {
        init(credential, context);
    }


    public boolean isHadError() {
        return hadError;
    }

    public boolean getRunning() {
        return running;
    }

    public boolean getFinished() {
        return finished;
    }

    public int getMax() {
        return this.max;
    }

    public int getBackedUp() {
        return this.backedUp;
    }

    /**
     * Depth-first walk that adds plain files only; directories are descended into, never added
     * themselves.
     */
    private void getBackupFiles(java.io.File currentDir, List<java.io.File> backupFileList) {
        for (String pathName : currentDir.list()) {
            java.io.File curFile = new java.io.File(currentDir, pathName);
            if (curFile.isDirectory()) {
                getBackupFiles(curFile, backupFileList);
            } else {
                backupFileList.add(curFile);
            }
        }
    }

    /**
     * relativePath starts with "/" because it is cut from the absolute path just after the files
     * directory, so anything under files/temp is left out. Otherwise the lowercase name decides:
     * "/database/documents" passes because its name starts with "documents", while "notes.txt" is
     * skipped.
     */
    private boolean ableToBackup(java.io.File curFile, String relativePath) {
        if(relativePath.startsWith("/temp/")) {
            return false;
        }

        String fileName = curFile.getName().toLowerCase();
        return (
                fileName.endsWith(".dat") ||
                        fileName.endsWith(".key") ||
                        fileName.endsWith(".jpg") ||
                        fileName.startsWith("image") ||
                        fileName.startsWith("data") ||
                        fileName.startsWith("documents")
        );
    }
    @Override
    protected String doInBackground(Void... args) {
        this.running = true;
        this.backedUp = 0;
        try {
            String backupFolderName = context.getString(R.string.backupfoldername);
            java.io.File root = context.getFilesDir();

            // Copy db to files
            final java.io.File dbDir = new java.io.File(root, "database");
            dbDir.mkdir();
            // The live database file is copied rather than uploaded in place, so the upload reads
            // a snapshot under the files directory, which the walk below reaches as
            // /database/documents.
            final java.io.File dbTarget = new java.io.File(dbDir, "documents");
            java.io.File dbOriginal = context.getDatabasePath("documents");
            System.out.println(">>>>> Copying to " + dbTarget.getAbsolutePath());
            copyFile(dbOriginal, dbTarget);

            final String toBeRemoved = root.getAbsolutePath();
            List<java.io.File> backupFileList = new ArrayList<>();
            getBackupFiles(root, backupFileList);
            this.max = backupFileList.size();

            for (java.io.File curFile : backupFileList) {
                String inLocalDeviceFName = curFile.getAbsolutePath();
                // With files directory /data/files and file /data/files/image/a.jpg, this yields
                // /image/a.jpg.
                String relativePath = inLocalDeviceFName.substring(toBeRemoved.length(), inLocalDeviceFName.length());
                System.out.println(">>>>> [" + relativePath + "]");
                if (ableToBackup(curFile, relativePath)) {
                    String remoteFName = curFile.getName();
                    // "/image/a.jpg" with name "a.jpg" gives backupFolderName + "/image/",
                    // trailing slash included.
                    String remotePath = backupFolderName + relativePath.substring(0, relativePath.length() - remoteFName.length());
                    System.out.println(">>>>> [" + remotePath + "] [" + remoteFName + "]");

                    File remoteFolder = getFolder(remotePath);
                    File remoteFile = findFile(remoteFolder, remoteFName);

                    // An earlier backup of the same file is moved to trash rather than
                    // overwritten, and findFile ignores trashed items, so each run replaces the
                    // previous live copy.
                    if (null != remoteFile) {
                        File fileMetadata = new File();
                        fileMetadata.setTrashed(true);
                        mService.files().update(remoteFile.getId(), fileMetadata).execute();
                    }

                    remoteFile = new File();
                    remoteFile.setName(remoteFName);
                    remoteFile.setMimeType("application/octet-stream");
                    remoteFile.setParents(Collections.singletonList(remoteFolder.getId()));

                    FileContent mediaContent = new FileContent("text/csv", curFile);
                    Drive.Files.Create service = mService.files().create(remoteFile, mediaContent);
                    service.setFields("id");
                    service.execute();
                }

                // Counted for skipped files too, so backedUp reaches max when the walk is done.
                this.backedUp += 1;
            }
        } catch (Exception e) {
            System.out.println(">>>> Exception "+e.getMessage());
            e.printStackTrace();
            // Storing the error before cancel(true) is what lets onCancelled choose a recovery
            // route; the return value is then not delivered to onPostExecute.
            mLastError = e;
            cancel(true);
        }

        this.running = false;
        this.finished = true;
        return "All OK";
    }

    @Override
    public void errorOccured() {
        this.hadError = true;
        this.running = false;
        this.finished = true;
    }
}
