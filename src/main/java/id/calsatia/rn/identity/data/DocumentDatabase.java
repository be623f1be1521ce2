/*
 * Keeps one process-wide handle on the SQLite database file named documents and uses it as a
 * key/value settings store with a backup queue. getInstance must run before any other method. It
 * builds the single instance, which opens the file only if it already exists, and compiles the
 * settings and backup insert statements. putValue writes a setting only when it changed and then
 * queues the database file for backup. Lockout dates are stored as second-precision text under the
 * lockout key.
 */
package id.calsatia.rn.identity.data;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DocumentDatabase {
    private Activity context;

    private static SQLiteDatabase settingsDB;
    private boolean shouldAddFile;


    private static SQLiteStatement addValue;
    private static SQLiteStatement addFile;
    private static SQLiteStatement saveDocument;
    private static SQLiteStatement updateDocument;
    private static SQLiteStatement saveProfile;
    private static SQLiteStatement updateProfile;
    private static SQLiteStatement addQr;
    private static SQLiteStatement addDirectory;
    private static SQLiteStatement updateDirectory;
    private static SQLiteStatement addActivity;
    private static SQLiteStatement addActivityDocument;
    private static SQLiteStatement addImage;

    private Integer theme = null;

    private static DocumentDatabase instance;
    private static String databaseFileTitle = "documents";

    private boolean ver19TaskRun = false;
    private String activityDirectory = "activities";

    private static String lockoutFormat = "dd/MM/yyyy HH:mm:ss";

    private DocumentDatabase(Activity context) {
        System.out.println(">>>> Open New DB");
        this.context = context;
        System.out.println(">>>> ONS 1");
        File file = getFile();
        System.out.println(">>>> ONS 2");
        System.out.println(">>>>>>> DATABASE EXISTS " + file.exists());
        if(file.exists()) {
            this.settingsDB = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
        }
    }

    public static String getDatabaseFileTitle() {
        return databaseFileTitle;
    }

    public File getFile() {
        return context.getDatabasePath(databaseFileTitle);
    }


    /**
     * Only the first call's Activity is kept, and later calls return the same instance and ignore
     * their argument. The two statements are compiled on the static database opened by the
     * constructor.
     */
    public synchronized static DocumentDatabase getInstance(Activity context) {
        System.out.println(">>>> GET INSTANCE");
        if(instance == null) {
            System.out.println(">>>> OPEN DATABASE");
            instance = new DocumentDatabase(context);
            addValue = settingsDB.compileStatement("replace into settings (name,value) values (?,?)");
            addFile = settingsDB.compileStatement("replace into backup (path,filename,saved) values (?,?,?)");

        }
        System.out.println(">>>> Return Instance");
        return instance;
    }

    public String getValue(String entry, String defaultValue) {
        System.out.println(">>>> RUN QUERY");
        Cursor cursor = settingsDB.rawQuery("select value from settings where name= ?", new String[]{entry});
        // If several rows match, the loop leaves the last one's value. With no row, the given
        // default comes back.
        while(cursor.moveToNext()) {
            defaultValue = cursor.getString(0);
        }
        System.out.println(">>>> END QUERY");
        cursor.close();
        System.out.println(">>>> CLOSE CURSOR");
        return defaultValue;
    }

    public void putValue(String entry, String value) {
        String oldValue = getValue(entry, null);
        // Skips both the write and the backup entry when the stored value already equals the new
        // one. A missing setting always counts as changed.
        if(oldValue == null || !oldValue.equals(value)) {
            addValue.bindString(1, entry);
            addValue.bindString(2, value);
            addValue.executeInsert();
            addDatabaseToBackup();

        }

    }

    private void addDatabaseToBackup() {
        addFileForBackup("", databaseFileTitle);
    }

    public void addFileForBackup(String filepath, String filename) {
        System.out.println(">>>>>>>>" + settingsDB);
        System.out.println(">>>>>>>>" + filepath);
        System.out.println(">>>>>>>>" + filename);

        // Removes any pending entry (saved = 0) for the same path and file before inserting a new
        // one with saved set to 0, so repeated calls do not pile up pending rows for one file.
        settingsDB.execSQL("delete from backup where path = ? and filename = ? and saved = 0", new String[] { filepath, filename });
        addFile.bindString(1, filepath);
        addFile.bindString(2, filename);
        addFile.bindLong(3, 0);
        addFile.executeInsert();
    }

    /**
     * Returns null when no lockout is stored, when the text fails to parse, or when the stored
     * time is before current. A lockout equal to or after current is returned.
     */
    public Date getLockoutDate(Date current) {
        String lockoutDateString = getValue("lockout", null);
        if(lockoutDateString == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat(lockoutFormat);
        try {
            Date lockoutDate = format.parse(lockoutDateString);
            if(lockoutDate.before(current)) {
                return null;
            }
            return lockoutDate;
        } catch (Exception e) {

        }

        return null;

    }

    public void clearRetries() {
        removeValue("passwordRetries");
    }

    public void removeValue(String entry) {
        // Unlike putValue, removing a setting does not queue the database for backup.
        settingsDB.execSQL("delete from settings where name = ? ", new String[] { entry });
    }

    public void setLocoutDate(Date lockoutDate) {
        // Uses the same pattern that getLockoutDate parses, so milliseconds are dropped: a lockout
        // at 10:00:05.900 reads back as 10:00:05.
        SimpleDateFormat format = new SimpleDateFormat(lockoutFormat);
        putValue("lockout", format.format(lockoutDate));
    }


}
