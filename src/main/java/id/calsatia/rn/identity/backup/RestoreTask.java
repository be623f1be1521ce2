/*
 * Downloads the Drive backup folder into the app's files directory and then puts the database back
 * in place. getFolders walks the remote folder tree from the backup folder. It creates each local
 * folder and recurses into it before restoring the files of the current level, so files land
 * deepest-first. Once the tree is down, the downloaded files/database/documents copy is written
 * over the app's "documents" database path, which is why that copy has to come after the walk.
 * Callers poll getRunning, getFinished and getRestored.
 */
package id.calsatia.rn.identity.backup;

import android.app.Activity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import id.calsatia.rn.identity.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class RestoreTask extends AbstractBackupRestore {
    private boolean running = false;
    private int restored = 0;
    private boolean finished = false;
    private boolean hadError = false;

    public RestoreTask(GoogleAccountCredential credential, Activity context) {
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

    public int getRestored() {
        return this.restored;
    }

    @Override
    protected String doInBackground(Void... args) {
        this.running = true;
        this.restored = 0;
        try {
            String backupFolderName = context.getString(R.string.backupfoldername);
            System.out.println(">>>>> STARTED RESTORE IN BACKGROUND");
            // getFolder creates the backup folder if it is missing, so restoring with no backup
            // walks an empty folder, and then fails at the database copy below.
            File backupFolder = getFolder(backupFolderName);
            getFolders("", backupFolder);

            System.out.println(">>> COPYING DB BACK");
            java.io.File root = context.getFilesDir();
            final java.io.File dbDir = new java.io.File(root, "database");
            final java.io.File dbTarget = new java.io.File(dbDir, "documents");
            java.io.File dbOriginal = context.getDatabasePath("documents");
            System.out.println(">>>>> Copying to " + dbOriginal.getAbsolutePath());
            copyFile(dbTarget, dbOriginal);
            System.out.println(">>>> COPIED");

            System.out.println(">>>> Redoing recog");
            System.out.println(">>>> Done");
        } catch (Exception e) {
            System.out.println(">>>>> Error "+e.getMessage());
            mLastError = e;
            cancel(true);
            // Returning here skips setting running to false and finished to true; onCancelled then
            // calls errorOccured for errors other than the Play Services or auth ones.
            return null;
        }

        this.running = false;
        this.finished = true;
        return "";
    }

    /**
     * relativePath is "" at the backup folder and grows by "/name" per level; new File(root, "")
     * resolves to root itself, so top-level files go straight into the files directory.
     */
    public void getFolders(String relativePath, File parent) throws Exception {
        FileList result = mService.files().list()
                .setQ("'" + parent.getId() +
                        "' in parents and " +
                        "mimeType = 'application/vnd.google-apps.folder' and " +
                        "trashed != true ")
                .execute();
        List<File> files = result.getFiles();

        java.io.File root = context.getFilesDir();
        for(File file: files) {
            java.io.File newFolder = new java.io.File(root, relativePath+"/"+file.getName());
            // Remote folder names become part of a local path, so a name that resolves outside the
            // files directory, such as "..", is skipped together with its whole subtree.
            if (!isWithin(root, newFolder)) {
                continue;
            }
            newFolder.mkdirs();
            getFolders(relativePath+"/"+file.getName(), file);
        }
        java.io.File folder = new java.io.File(root, relativePath);
        restoreFiles(folder, parent);
    }

    private void restoreFiles(java.io.File folder, File remoteFolder) throws Exception {
        // Lists non-folder children in one request of up to 1000 entries. Each one is downloaded
        // straight into a local file of the same name, replacing any existing file.
        FileList result = mService.files().list()
                .setPageSize(1000)
                .setQ("'" + remoteFolder.getId() +
                        "' in parents and " +
                        "mimeType != 'application/vnd.google-apps.folder' and " +
                        "trashed != true ")
                .execute();
        for (File driveFile : result.getFiles()) {
            System.out.println(">>>> RESTORING " + driveFile.getName());
            java.io.File target = new java.io.File(folder, driveFile.getName());
            if (!isWithin(folder, target)) {
                continue;
            }
            try (OutputStream os = new FileOutputStream(target)) {
                mService.files().get(driveFile.getId())
                        .executeMediaAndDownloadTo(os);
            }
            System.out.println(">>>> RESTORESD " + driveFile.getName());
            this.restored += 1;
        }
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator suffix
     * means base itself does not count, and /data/filesX is not taken as inside /data/files.
     */
    private boolean isWithin(java.io.File base, java.io.File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + java.io.File.separator);
    }

    @Override
    public void errorOccured() {
        this.running = false;
        this.finished = true;
        this.hadError = true;
    }
}
