/*
 * Gives parcelable data classes shared helpers that encode missing values as sentinels: -1 for
 * Integer and Date, and the empty string for String.
 */
package id.calsatia.rn.identity.data;

import android.os.Parcelable;

import java.util.Date;

public abstract class ParcelableData implements Parcelable {
    protected int writeNullable(Integer integer) {
        if(integer == null) {
            return -1;
        }
        return integer;
    }

    protected long writeNullable(Date date) {
        if(date == null) {
            return -1;
        }
        return date.getTime();
    }

    protected Date readNullableDate(long time) {
        if(time == -1) {
            return null;
        }
        return new Date(time);
    }

    protected Integer readNullable(int i) {
        if(i == -1) {
            return null;
        }
        return i;
    }

    /**
     * Returns the string as read, so a null that writeNullable wrote as an empty string comes back
     * as the empty string, not null.
     */
    protected String readNullableString(String string) {
        return string;
    }

    protected String writeNullable(String string) {
        if(string == null) {
            return "";
        }
        return string;
    }


}
