/*
 * Holds session state for the process. This covers whether the user is logged in, the PIN and the
 * PIN-retry lockout. The PIN is stored in DocumentDatabase under "pin", encrypted with the
 * symmetric key "appkey" from the scytale Store. The decrypted value is cached in memory. login
 * checks the PIN against that cache, counts failures in the database and sets a lockout date on
 * the third one. getLockOutTime and isLockedOut read that date back.
 */
package id.calsatia.rn.identity.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import id.calsatia.rn.identity.data.DocumentDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

public class SessionData {
    private static SessionData instance = null;
    private Context context;
    SecretKey key;
    Store store;
    String storedPin=null;
    /**
     * The lockout lasts lockoutNumber units of lockoutUnit, which is five minutes.
     */
    int lockoutNumber=5;
    int lockoutUnit=Calendar.MINUTE;
    boolean loggedIn=false;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private SessionData(Context context){
        this.context = context;
        store = new Store(context.getApplicationContext());
        // The key is generated only once and reused afterwards, so PINs encrypted earlier stay
        // decryptable.
        if (!store.hasKey("appkey")) {
            key = store.generateSymmetricKey("appkey", null);
        } else {
            key = store.getSymmetricKey("appkey", null);
        }
    }


    public static synchronized SessionData getInstance(Context context) {
        if (instance == null) {
            instance = new SessionData(context);
        }
        return instance;
    }


    public void createToast(int resource) {
        String message = context.getResources().getString(resource);
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the milliseconds remaining until the database's lockout date, or null when it
     * reports none for the current time.
     */
    public Long getLockOutTime(Activity activity) {
        Date now = new Date();
        Date lockoutDate = DocumentDatabase.getInstance(activity).getLockoutDate(now);
        if (lockoutDate==null) {
            return null;
        } else {
            return lockoutDate.getTime()-now.getTime();
        }
    }

    /**
     * Locked out exactly when the database returns a lockout date for the current time.
     */
    public boolean isLockedOut(Activity activity) {
        Date now = new Date();
        Date lockoutDate = DocumentDatabase.getInstance(activity).getLockoutDate(now);
        if (lockoutDate==null) {
            return false;
        } else {
            return true;
        }
    }

    public void createToast(String message) {
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

    /**
     * For example, 3723000 ms is 1 hour, 62 total minutes and 3723 total seconds. Subtracting the
     * whole-hour minutes and whole-minute seconds gives "01:02:03". A null argument throws on
     * unboxing.
     */
    public String formatMilliseconds(Long milliseconds) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds), // Get hours
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)), // Get minutes
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)) // Get seconds
        );
    }

    /**
     * Does not check for an existing lockout itself, so callers must do that first. Counts run 0→1
     * and 1→2 with PINFAILED each time, then 2→3 locks out and resets the counter to 0. A correct
     * PIN clears the counter.
     */
    public LoginResponse login(String password,Activity activity) {

        DocumentDatabase documentDatabase = DocumentDatabase.getInstance(activity);
        if (checkPin(password,activity)) {
            documentDatabase.clearRetries();
            setLoggedIn(true);
            return LoginResponse.LOGGEDIN;
        }
        int retries = Integer.parseInt(documentDatabase.getValue("passwordRetries","0"))+1;
        documentDatabase.putValue("passwordRetries",""+retries);
        if (retries==3) {
            // Lock out
            Calendar calendar = Calendar.getInstance();
            calendar.add(lockoutUnit,lockoutNumber);
            documentDatabase.setLocoutDate(calendar.getTime());
            documentDatabase.clearRetries();
            return LoginResponse.LOCKEDOUT;
        }
        return LoginResponse.PINFAILED;
    }

    public boolean checkPin(String passKey,Activity activity) {
        String pin = getPin(activity);
        if (pin==null) {
            return false;
        }
        return pin.equals(passKey);
    }

    /**
     * Decrypts from the database only while the cache is empty. After that the cached value is
     * returned without touching storage.
     */
    public String getPin(Activity activity) {
        if (storedPin==null) {
            Crypto crypto = new Crypto(Options.TRANSFORMATION_SYMMETRIC);
            storedPin = crypto.decrypt(DocumentDatabase.getInstance(activity).getValue("pin",null),key);
        }
        return storedPin;
    }

    /**
     * Updates the cache and the encrypted stored copy together, so getPin and checkPin see the new
     * PIN immediately.
     */
    public void setPin(String pin,Activity activity) {
        storedPin=pin;
        Crypto crypto = new Crypto(Options.TRANSFORMATION_SYMMETRIC);
        String encrypted = crypto.encrypt(pin, key);
        DocumentDatabase.getInstance(activity).putValue("pin",encrypted);
    }


    public static enum LoginResponse {
        LOGGEDIN,
        LOCKEDOUT,
        PINFAILED
    }

}
