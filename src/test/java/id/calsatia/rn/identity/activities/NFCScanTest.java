/*
 * Runs readPassport end to end. The module starts NFCScan, and a tag built from PassportChip
 * arrives as a new intent. The read then either settles the Outcome with a document or leaves it
 * pending behind an error dialog. setUp turns NFC on, makes AsyncTask work run inline so the chip
 * read ends before assertions, and builds a chip holding a document number, yyMMdd dates and a
 * JPEG face. The last test checks the access key derivation on its own.
 */
package id.calsatia.rn.identity.activities;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jmrtd.Util;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.ui.PleaseWaitDialog;
import standins.PassportChip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an ePassport chip over NFC through the module. */
@RunWith(RobolectricTestRunner.class)
public class NFCScanTest {
    private PassportChip chip;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // AsyncTask work runs on the calling thread, so the background chip read completes during
        // idleMainLooper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ByteArrayOutputStream face = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, face);
        // The chip's date of birth 690806 matches the 1969-08-06 used in the passing test, and its
        // expiry 940623 matches 1994-06-23.
        chip = new PassportChip("L898902C", "690806", "940623", face.toByteArray(), 120, 160);
    }

    /**
     * The Outcome is handed back through the array so the caller gets it as well as the activity
     * controller.
     */
    private ActivityController<NFCScan> readWith(ReactHost host, String dateOfBirth, ReactHost.Outcome[] outcome) throws Exception {
        // Dates go to the module as yyyy-MM-dd; the last argument 3.0 is the directory echoed in
        // the resulting document.
        outcome[0] = host.call("readPassport", "L898902C", dateOfBirth, "1994-06-23", 3.0);
        ActivityController<NFCScan> scan = host.startedActivity(NFCScan.class);
        // A running activity receives a discovered NFC tag as a new intent.
        scan.newIntent(chip.tagDiscovered());
        ShadowLooper.idleMainLooper();
        return scan;
    }

    @Test
    public void rightMrzDataGivesTheDocumentWithTheChipFace() throws Exception {
        ReactHost host = new ReactHost();
        ReactHost.Outcome[] outcome = new ReactHost.Outcome[1];
        NFCScan scan = readWith(host, "1969-08-06", outcome).get();

        assertTrue(scan.isFinishing());
        host.deliverResult(scan);
        Map<String, Object> document = ((ReadableMap) outcome[0].value).toHashMap();
        assertEquals(1.0, document.get("type"));
        // The directory passed in as 3.0 comes back unchanged.
        assertEquals(3.0, document.get("directory"));
        List<Object> images = (List<Object>) document.get("images");
        assertEquals(1, images.size());
        Bitmap face = BitmapFactory.decodeFile((String) images.get(0));
        assertEquals(120, face.getWidth());
        // The single image is the chip face, decoded and saved at its 120 by 160 size.
        assertEquals(160, face.getHeight());
    }

    /** Reads with the given date of birth, checks the wait dialog is gone, returns the error shown. */
    private String failedReadWith(String dateOfBirth) throws Exception {
        ReactHost host = new ReactHost();
        ReactHost.Outcome[] outcome = new ReactHost.Outcome[1];
        NFCScan scan = readWith(host, dateOfBirth, outcome).get();

        assertFalse(scan.isFinishing());
        // A failed read neither finishes the screen nor settles the Outcome, so the user can
        // retry.
        assertFalse(outcome[0].settled);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any PleaseWaitDialog shown during the read must be dismissed once the error appears.
            assertFalse(dialog instanceof PleaseWaitDialog && dialog.isShowing());
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void wrongOrMalformedDateOfBirthShowsAnErrorAndGivesNoDocument() throws Exception {
        // One day off in the date of birth gives the wrong access keys, so the chip refuses
        // authentication.
        assertEquals("Authentication failed", failedReadWith("1969-08-07"));
        // A date in another format gets its own message naming the expected form.
        assertEquals("The date of birth and the expiry date must be given as yyyy-MM-dd", failedReadWith("06/08/1969"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFaceThatDoesNotDecodeShowsAnErrorAndGivesNoDocument() throws Exception {
        // A JPEG 2000 face, which BitmapFactory cannot decode
        byte[] jpeg2000 = {0, 0, 0, 12, 'j', 'P', ' ', ' ', 13, 10, (byte) 0x87, 10, 0, 0, 0, 0};
        // Native graphics mode makes BitmapFactory decode the real bytes, so this face fails and
        // the read ends with the generic error.
        chip = new PassportChip("L898902C", "690806", "940623", jpeg2000, 120, 160);
        assertEquals("An error occurred, please try again.", failedReadWith("1969-08-06"));
    }

    @Test
    public void aDeviceWithoutNfcOpensAndClosesTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        ReactHost host = new ReactHost();
        host.call("readPassport", "L898902C", "1969-08-06", "1994-06-23", 3.0);
        // With NFC off the screen must get through its lifecycle to destroy without throwing;
        // there is no other check.
        host.startedActivity(NFCScan.class).pause().stop().destroy();
    }

    @Test
    public void bacKeysMatchTheIcaoWorkedExample() throws Exception {
        // The eight-character document number is padded with < to nine characters; the seed is
        // SHA-1 based and truncated, giving 16 bytes.
        byte[] seed = Util.computeKeySeed("L898902C<", "690806", "940623", "SHA-1", true);
        assertEquals("239ab9cb282daf66231dc5a4df6bfbae", hex(seed));
        // Only the first 32 hex digits, 16 bytes, of each encoded key are compared.
        assertEquals("ab94fcedf2664edfb9b291f85d7f77f2", hex(Util.deriveKey(seed, Util.ENC_MODE).getEncoded()).substring(0, 32));
        assertEquals("7862d9ece03c1bcd4d77089dcf131442", hex(Util.deriveKey(seed, Util.MAC_MODE).getEncoded()).substring(0, 32));
    }

    /**
     * Pads with zeros to two digits per byte: bytes 00 0f give BigInteger 15 and format %04x, so
     * "000f" keeps the leading zero byte.
     */
    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }
}
