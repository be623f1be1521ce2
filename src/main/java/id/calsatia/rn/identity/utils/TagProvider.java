package id.calsatia.rn.identity.utils;

import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * Holds the IsoDep of the NFC tag being read, so that the passport reader running in the
 * background can reach the tag that the activity received.
 */
public class TagProvider {
    private static IsoDep tag;

    public static synchronized void setTag(IsoDep isoDep) {
        tag = isoDep;
    }

    public static synchronized IsoDep getTag() {
        return tag;
    }

    public static synchronized void closeTag() {
        if (tag != null) {
            try {
                tag.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
