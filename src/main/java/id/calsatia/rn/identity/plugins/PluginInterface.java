/*
 * Base for each document plugin, holding the values read from a card and the paths of its saved
 * images. Subclasses give the type, the name, the scan window and optionally the image count.
 * setData and setCardImage collect results; getDocument then packs the data as JSON plus the image
 * paths into a Document, so images must be stored before getDocument is called.
 */
package id.calsatia.rn.identity.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import id.calsatia.rn.identity.data.Document;
import id.calsatia.rn.identity.utils.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class PluginInterface implements Serializable {
    public enum Content {
        OCR,
        DESKEW,
        GENERIC
    }

    /**
     * Keyed by detail name; setData with an existing key overwrites the earlier value.
     */
    protected Map<String, String> data = new HashMap<>();
    /**
     * Empty until setCardImage stores an image, so a document read with no camera image (an NFC
     * chip read) has no scanned images.
     */
    private List<String> bitmapFilenames = new ArrayList<>();
    /**
     * Serialises data to a JSON string in getDocument.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Default of one image; NationalIDPassive and UKDriversPassiveLicense return 2.
     */
    public int imagesRequired() {
        return 1;
    }

    public abstract String getName();

    public Map<String, String> getData() {
        return data;
    }

    public void setData(String type, String data) {
        this.data.put(type, data);
    }

    public void setCardImage(Bitmap bitmap, Context context) {
        // A random UUID name gives each image its own file in the temp directory.
        String filename = UUID.randomUUID() + ".jpg";
        File imageFile = new File(Settings.getTempDir(context),filename);

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.close();
            // The path is recorded only after a successful write; an exception is printed and
            // swallowed, so a failed save leaves no entry.
            bitmapFilenames.add(imageFile.getAbsolutePath());
        } catch( Exception e ){
            e.printStackTrace();
        }


    }

    private List<Bitmap> getCardImages() {

        List<Bitmap> imageList = new ArrayList<>();

        for( String filename : bitmapFilenames) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null for a file it cannot read, so the list can hold nulls, one
            // entry per stored path in order.
            Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
            imageList.add(bitmap);
        }


        return imageList;
    }

    public abstract Integer getType();

    public abstract AtamRect getScanWindow(AtamSize fromSize);

    public Document getDocument(Context context) throws IOException {
        Document document = new Document();

        document.setName("");
        document.setType(getType());
        // writeValueAsString can throw JsonProcessingException, an IOException, which is why this
        // method declares it.
        document.setDetails(mapper.writeValueAsString(getData()));

        // With no stored images (an NFC read) the Document gets details but no images.
        for( String bitmapFilename : bitmapFilenames) {
            document.addImage(bitmapFilename);
        }

        return document;
    }
}
