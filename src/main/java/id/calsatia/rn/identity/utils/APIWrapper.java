/*
 * Keeps one process-wide instance holding the context given to the first getInstance call; later
 * calls return that instance and ignore their own context.
 */
package id.calsatia.rn.identity.utils;

import android.content.Context;

public class APIWrapper {

    private static APIWrapper instance;
    private Context context;

    public enum CreateResponse {SUCCESS, FAIL}

    public enum LoginState {SUCCESS, FAIL}

    private APIWrapper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads racing on first use cannot each create an instance.
     */
    public static synchronized APIWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new APIWrapper(context);
        }

        return instance;
    }

    public String getSMSString(String message) {
        return "Hello SMS [" + message + "] World";
    }

}
