package id.calsatia.rn.identity.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats field values for display.
 */
public class FieldFormatter {
    private static FieldFormatter instance = null;
    private static String defaultDateFormat = "dd/MM/yyyy";

    private Context context;

    private FieldFormatter(Context context) {
        this.context = context;
    }

    public static synchronized FieldFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new FieldFormatter(context);
        }
        return instance;
    }

    /**
     * A null pattern gives the date format used for document dates (dd/MM/yyyy).
     */
    public String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern == null ? defaultDateFormat : pattern);
        return sdf.format(date);
    }
}
