/*
 * Runs backup and restore through the module against DriveServer, a local server whose files map
 * the tests inspect directly. setUp stores the server's root URL in DocumentDatabase for the
 * backup code to use. It also makes AsyncTask work run inline, so each operation has ended before
 * getBackupStatus is read. Finally it writes files both inside and outside the backed-up set.
 * signIn registers the account and, when given one, the same token the server was created with.
 */
package id.calsatia.rn.identity.backup;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import id.calsatia.rn.identity.data.DocumentDatabase;
import standins.DriveServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Backup to and restore from the Drive stand-in through the module. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private static final String ACCOUNT = "alice@example.com";
    private DriveServer drive;
    private ReactHost host;
    private File files;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        drive = new DriveServer("token-1");
        host = new ReactHost();
        // The backup code reads its Drive root from this stored value, which here is the local
        // server.
        DocumentDatabase.getInstance(host.activity).putValue("driveRootUrl", drive.rootUrl());
        files = host.activity.getFilesDir();
        write("image/a.jpg", "jpeg");
        write("keys/b.key", "key");
        write("data1", "data");
        // notes.txt and temp/c.jpg lie outside the backed-up set and must never reach the server.
        write("notes.txt", "skipped");
        write("temp/c.jpg", "skipped");
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    private void write(String path, String text) throws Exception {
        File file = new File(files, path);
        // Creates folders such as image and keys before writing.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
    }

    private void signIn(String token) {
        Account account = new Account(ACCOUNT, "com.google");
        shadowOf(AccountManager.get(host.activity)).addAccount(account);
        if (token != null) {
            // With a null token the account exists but holds no token, the case the last test
            // relies on.
            AccountManager.get(host.activity).setAuthToken(account, "oauth2: https://www.googleapis.com/auth/drive.file", token);
        }
    }

    private Map<String, Object> run(String method) throws Exception {
        // The method only reports that it started; the status read next already shows the end
        // because tasks run inline.
        assertEquals(true, host.call(method, ACCOUNT).value);
        return ((ReadableMap) host.call("getBackupStatus").value).toHashMap();
    }

    private List<String> untrashedNames() {
        List<String> names = new ArrayList<>();
        for (DriveServer.DriveFile file : drive.files.values()) {
            // Folders are left out so only file names are compared.
            if (!file.trashed && !file.mimeType.equals("application/vnd.google-apps.folder")) {
                names.add(file.name);
            }
        }
        // Sorting makes the comparison independent of the map's order.
        names.sort(null);
        return names;
    }

    @Test
    public void backupUploadsTheTakenFilesUnderTheBackupFolderAndTrashesOlderCopies() throws Exception {
        signIn("token-1");
        Map<String, Object> status = run("startBackup");
        assertEquals(true, status.get("finished"));
        assertEquals(false, status.get("hadError"));
        assertEquals(status.get("backedUp"), status.get("max"));

        assertEquals("jpeg", new String(drive.find("IdentityBackup/image/a.jpg").content));
        assertEquals("key", new String(drive.find("IdentityBackup/keys/b.key").content));
        assertNotNull(drive.find("IdentityBackup/data1"));
        // The database file "documents" is uploaded byte for byte under database/.
        assertArrayEquals(Files.readAllBytes(host.activity.getDatabasePath("documents").toPath()),
                drive.find("IdentityBackup/database/documents").content);
        assertNull(drive.find("IdentityBackup/notes.txt"));
        assertNull(drive.find("IdentityBackup/temp/c.jpg"));
        // Four files are live: the three chosen files and the database.
        assertEquals(Arrays.asList("a.jpg", "b.key", "data1", "documents"), untrashedNames());

        run("startBackup");
        assertEquals(Arrays.asList("a.jpg", "b.key", "data1", "documents"), untrashedNames());
        // A second backup uploads fresh copies and trashes the previous four, so eight files exist
        // but only four are untrashed.
        assertEquals(8, drive.files.values().stream().filter(f -> !f.mimeType.endsWith("folder")).count());
    }

    @Test
    public void restoreBringsTheFilesAndTheDatabaseBack() throws Exception {
        signIn("token-1");
        run("startBackup");
        byte[] database = drive.find("IdentityBackup/database/documents").content;
        for (String path : new String[] {"image/a.jpg", "keys/b.key", "data1", "database/documents"}) {
            // Deleting the local copies means only the restore can bring them back.
            new File(files, path).delete();
        }

        Map<String, Object> status = run("startRestore");
        assertEquals(true, status.get("finished"));
        assertEquals(false, status.get("hadError"));
        // restored counts all four files, the database included, and arrives as a double.
        assertEquals(4.0, status.get("restored"));
        assertEquals("jpeg", new String(Files.readAllBytes(new File(files, "image/a.jpg").toPath())));
        assertEquals("key", new String(Files.readAllBytes(new File(files, "keys/b.key").toPath())));
        assertArrayEquals(database, Files.readAllBytes(host.activity.getDatabasePath("documents").toPath()));
    }

    @Test
    public void restoreWithNoBackupOnDriveEndsWithAnError() throws Exception {
        signIn("token-1");
        Map<String, Object> status = run("startRestore");
        assertEquals(true, status.get("hadError"));
        // With nothing on the server the restore ends in error having restored 0 files.
        assertEquals(0.0, status.get("restored"));
    }

    @Test
    public void anAccountWithoutATokenEndsWithAnError() throws Exception {
        signIn(null);
        Map<String, Object> status = run("startBackup");
        assertEquals(true, status.get("hadError"));
        assertEquals(true, status.get("finished"));
        // Without a token the backup stops before creating anything on the server, not even a
        // folder.
        assertEquals(0, drive.files.size());
    }
}
