/*
 * Connects the JavaScript "AtamIntegration" calls to document scanning, passport reading, Drive
 * backup and restore, PDF creation, SMS sending and PIN sessions. The scan and passport calls
 * store their promise in pending under a request code and start an activity. The host later calls
 * onActivityResult, which takes that promise out of the map and settles it with a map built from
 * the returned Document. Backup and restore keep the task they start in backupRestore, and
 * getBackupStatus reads it. The constructor registers the module for activity events, installs the
 * URL handler factory once per process and creates the database file before any other call can
 * run.
 */
package id.calsatia.rn.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;

import id.calsatia.rn.identity.activities.NFCScan;
import id.calsatia.rn.identity.activities.camera.CameraActivity;
import id.calsatia.rn.identity.backup.AbstractBackupRestore;
import id.calsatia.rn.identity.backup.BackupTask;
import id.calsatia.rn.identity.backup.RestoreTask;
import id.calsatia.rn.identity.data.Document;
import id.calsatia.rn.identity.data.DocumentDatabase;
import id.calsatia.rn.identity.data.DocumentImage;
import id.calsatia.rn.identity.plugins.NationalIDPassive;
import id.calsatia.rn.identity.plugins.PassportPassiveMRZ;
import id.calsatia.rn.identity.plugins.PluginInterface;
import id.calsatia.rn.identity.plugins.ScannerConfig;
import id.calsatia.rn.identity.plugins.UKDriversPassiveLicense;
import id.calsatia.rn.identity.utils.APIWrapper;
import id.calsatia.rn.identity.utils.AuthRequest;
import id.calsatia.rn.identity.utils.PDFCreator;
import id.calsatia.rn.identity.utils.SMSSender;
import id.calsatia.rn.identity.utils.SQRLStreamHamdlerfactory;
import id.calsatia.rn.identity.utils.SessionData;
import id.calsatia.rn.identity.utils.SimInfo;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native module that JavaScript calls as "AtamIntegration". Activities are started for a
 * result, and the host hands each result back through onActivityResult to the waiting promise.
 */
public class AtamIntegrationModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Request codes that key pending and are exported by getConstants. onActivityResult treats any
     * pending code other than DOCUMENTSCAN as a passport read.
     */
    public static final int DOCUMENTSCAN = 2001;
    public static final int PASSPORTREAD = 2002;

    /**
     * Flag for the whole process, guarded by the synchronized registerSqrl, so only the first
     * module instance tries to install the factory.
     */
    private static boolean sqrlRegistered = false;

    /**
     * Holds one promise per request code. A second scan started before the first returns
     * overwrites the entry, and only the newer promise gets settled.
     */
    private final Map<Integer, Promise> pending = new HashMap<>();
    /**
     * The most recently started backup or restore task. It is null until startBackup or
     * startRestore runs, and getBackupStatus rejects while it is null.
     */
    private AbstractBackupRestore backupRestore;

    public AtamIntegrationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration the host never routes activity results to onActivityResult,
        // and the scan promises would never settle.
        reactContext.addActivityEventListener(this);
        registerSqrl();
        createDatabase(reactContext);
    }

    /**
     * java.net.URL takes one handler factory per process, so a later start keeps the first one.
     */
    private static synchronized void registerSqrl() {
        // The flag is set before the attempt, so a failed installation is not tried again.
        if (!sqrlRegistered) {
            sqrlRegistered = true;
            try {
                // URL.setURLStreamHandlerFactory throws an Error when a factory is already
                // installed. Catching it lets the module start anyway with the existing factory.
                URL.setURLStreamHandlerFactory(new SQRLStreamHamdlerfactory());
            } catch (Error alreadySet) {
                System.out.println(">>>> URL handler factory already set");
            }
        }
    }

    /**
     * DocumentDatabase opens the documents database only when its file exists.
     */
    private static void createDatabase(Context context) {
        File file = context.getDatabasePath(DocumentDatabase.getDatabaseFileTitle());
        // The tables are created only when the file is absent. An existing file is left exactly as
        // it is.
        if (!file.exists()) {
            // The databases directory may not exist yet on a fresh install, and
            // openOrCreateDatabase needs the parent directory to be there.
            file.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("create table settings (name text primary key, value text)");
            db.execSQL("create table backup (path text, filename text, saved integer)");
            db.close();
        }
    }

    @Override
    public String getName() {
        return "AtamIntegration";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("DOCUMENTSCAN", DOCUMENTSCAN);
        constants.put("PASSPORTREAD", PASSPORTREAD);
        return constants;
    }

    @ReactMethod
    public void scanDocument(String name, Promise promise) {
        // The first plugin whose getName equals name is used. If none matches, the promise is
        // rejected with UNKNOWN_DOCUMENT and no activity starts.
        List<PluginInterface> plugins = Arrays.asList(new PassportPassiveMRZ(), new UKDriversPassiveLicense(), new NationalIDPassive());
        for (PluginInterface plugin : plugins) {
            if (plugin.getName().equals(name)) {
                Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
                // The config holds only this plugin, and Camera2BasicFragment scans with the first
                // entry of the list.
                intent.putExtra("config", new ScannerConfig(Collections.singletonList(plugin)));
                startForResult(intent, DOCUMENTSCAN, promise);
                return;
            }
        }
        promise.reject("UNKNOWN_DOCUMENT", "No scanner for " + name);
    }

    @ReactMethod
    public void readPassport(String passportNumber, String dateOfBirth, String expiration, int directory, Promise promise) {
        // The passport number, birth date and expiry date are stored in the plugin, which travels
        // to NFCScan as the "returnClass" extra. The result comes back as a parcelable "document"
        // extra.
        PassportPassiveMRZ plugin = new PassportPassiveMRZ();
        plugin.setData("passportNumber", passportNumber);
        plugin.setData("dateOfBirth", dateOfBirth);
        plugin.setData("expiration", expiration);
        Intent intent = new Intent(getCurrentActivity(), NFCScan.class);
        intent.putExtra("returnClass", plugin);
        intent.putExtra("directory", directory);
        startForResult(intent, PASSPORTREAD, promise);
    }

    private void startForResult(Intent intent, int requestCode, Promise promise) {
        // The promise is stored before the activity starts, so a result is always delivered to a
        // registered promise. A current activity must exist at this point.
        pending.put(requestCode, promise);
        getCurrentActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // remove ensures each promise is settled at most once. Results for codes this module did
        // not start are ignored.
        Promise promise = pending.remove(requestCode);
        if (promise == null) {
            return;
        }
        // A cancelled activity, or one that returns no data, rejects with CANCELLED.
        if (resultCode != Activity.RESULT_OK || data == null) {
            promise.reject("CANCELLED", "No document was returned");
            return;
        }
        try {
            Document document;
            if (requestCode == DOCUMENTSCAN) {
                // A camera scan returns the filled-in plugin under "returnedClass", and the plugin
                // builds the Document itself using the activity.
                PluginInterface plugin = (PluginInterface) data.getSerializableExtra("returnedClass");
                document = plugin.getDocument(activity);
            } else {
                document = data.getParcelableExtra("document");
            }
            promise.resolve(documentToMap(document));
        } catch (Exception e) {
            // Any failure while building or converting the document, such as a missing extra,
            // rejects with the exception's message.
            promise.reject("DOCUMENT_ERROR", e.getMessage());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Builds the map sent to JavaScript. "directory" appears only when the document has one.
     * "details" is a flat map of strings. "images" is always present and is an empty array when
     * the document has no images.
     */
    private WritableNativeMap documentToMap(Document document) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("uuid", document.getUuid());
        map.putInt("type", document.getType());
        map.putString("name", document.getName());
        if (document.getDirectory() != null) {
            map.putInt("directory", document.getDirectory());
        }
        WritableNativeMap details = new WritableNativeMap();
        for (Map.Entry<String, String> detail : document.getDecodedDetails().entrySet()) {
            details.putString(detail.getKey(), detail.getValue());
        }
        map.putMap("details", details);
        WritableNativeArray images = new WritableNativeArray();
        if (document.getImages() != null) {
            for (DocumentImage image : document.getImages()) {
                images.pushString(image.getImage());
            }
        }
        map.putArray("images", images);
        return map;
    }

    @ReactMethod
    public void startBackup(String accountName, Promise promise) {
        // The promise resolves true as soon as the task has been started, not when it finishes.
        // Progress is polled through getBackupStatus, which reports only the latest task.
        BackupTask task = new BackupTask(credential(accountName), getCurrentActivity());
        backupRestore = task;
        task.execute();
        promise.resolve(true);
    }

    @ReactMethod
    public void startRestore(String accountName, Promise promise) {
        RestoreTask task = new RestoreTask(credential(accountName), getCurrentActivity());
        backupRestore = task;
        task.execute();
        promise.resolve(true);
    }

    private GoogleAccountCredential credential(String accountName) {
        // A credential for the chosen account, limited to the DRIVE_FILE scope. The backup and
        // restore tasks use it to reach Drive.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getReactApplicationContext(),
                Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccountName(accountName);
        return credential;
    }

    @ReactMethod
    public void getBackupStatus(Promise promise) {
        WritableNativeMap status = new WritableNativeMap();
        // A backup reports backedUp and max, while a restore reports only restored. Both report
        // running, finished and hadError.
        if (backupRestore instanceof BackupTask) {
            BackupTask task = (BackupTask) backupRestore;
            status.putBoolean("running", task.getRunning());
            status.putBoolean("finished", task.getFinished());
            status.putBoolean("hadError", task.isHadError());
            status.putInt("backedUp", task.getBackedUp());
            status.putInt("max", task.getMax());
        } else if (backupRestore instanceof RestoreTask) {
            RestoreTask task = (RestoreTask) backupRestore;
            status.putBoolean("running", task.getRunning());
            status.putBoolean("finished", task.getFinished());
            status.putBoolean("hadError", task.isHadError());
            status.putInt("restored", task.getRestored());
        } else {
            promise.reject("NO_TASK", "No backup or restore has been started");
            return;
        }
        promise.resolve(status);
    }

    @ReactMethod
    public void createPdf(ReadableArray documents, String signMessage, String now, String passKey, Promise promise) {
        // The readable array is converted to a plain list for PDFCreator. A null file rejects with
        // PDF_ERROR; otherwise the promise gets the file's absolute path.
        File pdf = PDFCreator.getInstance(getCurrentActivity()).createPdf(documents.toArrayList(), signMessage, now, passKey);
        if (pdf == null) {
            promise.reject("PDF_ERROR", "The PDF could not be created");
        } else {
            promise.resolve(pdf.getAbsolutePath());
        }
    }

    @ReactMethod
    public void getSimList(Promise promise) {
        promise.resolve(SMSSender.getInstance(getReactApplicationContext()).getReactSimList());
    }

    @ReactMethod
    public void sendSms(int simId, String message, String mobile, Promise promise) {
        SMSSender sender = SMSSender.getInstance(getReactApplicationContext());
        // Finds the SIM whose subscription id matches. The message is passed through getSMSString
        // before sending. Resolving true means sendToSim returned, not that the SMS was delivered.
        for (SimInfo sim : sender.getSimList()) {
            if (sim.getId() == simId) {
                sender.sendToSim(sim, APIWrapper.getInstance(getReactApplicationContext()).getSMSString(message), mobile);
                promise.resolve(true);
                return;
            }
        }
        promise.reject("UNKNOWN_SIM", "No SIM with id " + simId);
    }

    @ReactMethod
    public void setPin(String pin, Promise promise) {
        SessionData.getInstance(getReactApplicationContext()).setPin(pin, getCurrentActivity());
        promise.resolve(true);
    }

    @ReactMethod
    public void login(String pin, Promise promise) {
        // login returns an enum, and JavaScript receives its constant name as a string.
        promise.resolve(SessionData.getInstance(getReactApplicationContext()).login(pin, getCurrentActivity()).name());
    }

    @ReactMethod
    public void isLockedOut(Promise promise) {
        promise.resolve(SessionData.getInstance(getReactApplicationContext()).isLockedOut(getCurrentActivity()));
    }

    @ReactMethod
    public void getLockOutTime(Promise promise) {
        SessionData sessionData = SessionData.getInstance(getReactApplicationContext());
        Long lockOutTime = sessionData.getLockOutTime(getCurrentActivity());
        // A null lock-out time resolves null. Any other value is turned into text by
        // formatMilliseconds.
        promise.resolve(lockOutTime == null ? null : sessionData.formatMilliseconds(lockOutTime));
    }

    @ReactMethod
    public void isLoggedIn(Promise promise) {
        promise.resolve(SessionData.getInstance(getReactApplicationContext()).isLoggedIn());
    }

    @ReactMethod
    public void parseAuthRequest(String url, Promise promise) {
        try {
            // Building the URL checks the string against the installed stream handlers, including
            // the factory from registerSqrl. A malformed string or unknown scheme throws and is
            // rejected as BAD_URL before AuthRequest parses it.
            new URL(url);
            AuthRequest request = new AuthRequest(url);
            WritableNativeMap result = new WritableNativeMap();
            result.putString("domain", request.getDomain());
            result.putString("returnURL", request.getReturnURL());
            result.putBoolean("https", request.isHTTPS());
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("BAD_URL", e.getMessage());
        }
    }
}
