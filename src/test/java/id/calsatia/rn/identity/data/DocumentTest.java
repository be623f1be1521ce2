/*
 * Exercises Document: its Parcel round trip, the flattening of its JSON details into a string map,
 * image ordering, and the number-to-status and number-to-label lookups. The last test builds a
 * CreditCardPlugin from a stored document. It checks that getDocument returns a credit card copy
 * whose image was saved again under the temp folder.
 */
package id.calsatia.rn.identity.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.plugins.CreditCardPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The document model and a plugin made from a stored document. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Test
    public void parcelRoundTripKeepsFieldsAndImages() {
        Document document = new Document();
        document.setType(Document.PASSPORT);
        document.setName("My passport");
        document.setDetails("{\"number\":\"123\"}");
        document.setDirectory(4);
        document.setSentDate(new Date(1000L));
        document.addImage("/a.jpg");
        document.addImage("/b.jpg");

        Parcel parcel = Parcel.obtain();
        document.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        Document copy = (Document) Document.CREATOR.createFromParcel(parcel);

        // The id is not carried over, while the uuid is.
        assertNull(copy.getId());
        assertEquals(Integer.valueOf(Document.PASSPORT), copy.getType());
        assertEquals("My passport", copy.getName());
        assertEquals(document.getUuid(), copy.getUuid());
        assertEquals(Integer.valueOf(4), copy.getDirectory());
        assertEquals(new Date(1000L), copy.getSentDate());
        assertNull(copy.getVerifyDate());
        // An unset verifier comes back as an empty string, whereas an unset verify date stays
        // null.
        assertEquals("", copy.getVerifier());
        assertEquals(2, copy.getImages().size());
        assertEquals("/b.jpg", copy.getImages().get(1).getImage());
        // The second image keeps order 1, counting from 0.
        assertEquals(Integer.valueOf(1), copy.getImages().get(1).getOrder());
    }

    @Test
    public void decodedDetailsAreFlattenedWithoutBlackListedNamesAndWithDates() {
        // UTC makes the millisecond date format to the same day on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Document document = new Document();
        document.setDetails("{\"title\":\"Mr\",\"holder\":{\"surname\":\"Smith\",\"birthDate\":86400000,"
                + "\"valid\":true,\"age\":52},\"empty\":null,\"expired\":false}");

        // Keys of nested objects are flattened into the top-level map.
        Map<String, String> details = document.getDecodedDetails();

        assertEquals("Smith", details.get("surname"));
        // 86400000 ms is one day after the epoch, 2 January 1970 in UTC, formatted day first as
        // dd/MM/yyyy.
        assertEquals("02/01/1970", details.get("birthDate"));
        assertEquals("52", details.get("age"));
        assertEquals("false", details.get("expired"));
        // The nested object's own key stays, mapped to an empty string.
        assertEquals("", details.get("holder"));
        assertFalse(details.containsKey("title"));
        assertFalse(details.containsKey("valid"));
        // title and valid are dropped while expired, also a boolean, stays, so exclusion goes by
        // name; empty, whose value is null, is absent too.
        assertFalse(details.containsKey("empty"));
    }

    @Test
    public void addImageOrdersAfterTheHighestOrder() {
        Document document = new Document();
        assertEquals(Integer.valueOf(0), document.addImage("/0.jpg").getOrder());
        document.getImages().get(0).setOrder(5);
        // The new order is one above the highest present, 5 + 1 = 6, not the image count.
        assertEquals(Integer.valueOf(6), document.addImage("/6.jpg").getOrder());
    }

    @Test
    public void statesAndTypeLabelsMapFromTheirNumbers() {
        assertEquals(Document.Status.FAILED, Document.Status.getState(2));
        assertTrue(Document.Status.getState(2).isNeedsSending());
        assertFalse(Document.Status.getState(3).isNeedsSending());
        // A number with no status gives null.
        assertNull(Document.Status.getState(7));
        assertEquals(R.string.drivinglicense, Document.getInternationalizedType(Document.DRIVINGLICENSE));
        // A type with no label resource gives -1.
        assertEquals(-1, Document.getInternationalizedType(Document.NATIONALID));
    }

    @Test
    public void creditCardPluginCopiesStoredImagesAndDetails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File stored = new File(activity.getFilesDir(), "card.jpg");
        FileOutputStream out = new FileOutputStream(stored);
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Document document = new Document();
        document.setDetails("{\"cardNumber\":\"4111\",\"name\":\"A Smith\"}");
        document.addImage(stored.getPath());

        Document copy = new CreditCardPlugin(document, activity).getDocument(activity);

        assertEquals(Integer.valueOf(Document.CREDITCARD), copy.getType());
        assertEquals("4111", copy.getDecodedDetails().get("cardNumber"));
        assertEquals("A Smith", copy.getDecodedDetails().get("name"));
        assertEquals(1, copy.getImages().size());
        String resaved = copy.getImages().get(0).getImage();
        // The plugin saves the image again under files/temp instead of keeping the stored path.
        assertTrue(resaved.startsWith(new File(activity.getFilesDir(), "temp").getPath()));
        assertEquals(30, BitmapFactory.decodeFile(resaved).getWidth());
    }
}
