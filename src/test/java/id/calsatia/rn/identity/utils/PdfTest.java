/*
 * Runs the module's createPdf through ReactHost on two documents, then reads the PDF back with
 * PDFBox and checks each page by counting pixels of known colours. The test first writes the
 * inputs that createPdf reads: a red JPEG, encrypted as Encryption expects, and a blue JPEG saved
 * as cardimage.jpg. One test uses the right pass key. The other uses a wrong key, which still
 * yields the PDF but without the red image.
 */
package id.calsatia.rn.identity.utils;

import android.graphics.Bitmap;

import com.facebook.react.ReactHost;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Documents to PDF through the module. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest {

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Writes an image as the README states: salt, IV, AES-256/GCM under PBKDF2WithHmacSHA256. */
    private static void writeEncrypted(File file, byte[] jpeg, String passKey) throws Exception {
        // Same layout and parameters that Encryption.getBitmap reads back: a 16-byte salt, then a
        // 12-byte IV, then the ciphertext with the 16-byte GCM tag that doFinal appends.
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(salt);
        new SecureRandom().nextBytes(iv);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(passKey.toCharArray(), salt, 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        FileOutputStream out = new FileOutputStream(file);
        out.write(salt);
        out.write(iv);
        out.write(cipher.doFinal(jpeg));
        out.close();
    }

    private static Map<String, Object> document(String name, int type, String uuid) {
        Map<String, Object> document = new HashMap<>();
        document.put("name", name);
        document.put("type", type);
        document.put("uuid", uuid);
        document.put("status", "Verified");
        document.put("statusDesc", "This document has been verified.");
        // There is one image with _order 0, so for uuid p-1 the file is p-1_0.jpg.dat. The Bill
        // document, b-2, has no such file.
        document.put("images", Collections.singletonList(Collections.singletonMap("_order", 0)));
        document.put("number", "L898902C");
        return document;
    }

    /**
     * Samples every fourth pixel each way, so a 1000 by 1000 page gives 250 by 250 = 62500
     * samples. It counts the samples within 59 of the target on every channel; for example, a JPEG
     * red of 240,10,5 matches 255,0,0.
     */
    private static int count(BufferedImage page, int red, int green, int blue) {
        int found = 0;
        for (int y = 0; y < page.getHeight(); y += 4) {
            for (int x = 0; x < page.getWidth(); x += 4) {
                int rgb = page.getRGB(x, y);
                if (Math.abs((rgb >> 16 & 0xFF) - red) < 60 && Math.abs((rgb >> 8 & 0xFF) - green) < 60
                        && Math.abs((rgb & 0xFF) - blue) < 60) {
                    found++;
                }
            }
        }
        return found;
    }

    private static BufferedImage page(PDDocument pdf, int index) throws Exception {
        // Takes the first image XObject on the page, so each page is expected to be drawn as a
        // single image.
        COSName name = pdf.getPage(index).getResources().getXObjectNames().iterator().next();
        return ((PDImageXObject) pdf.getPage(index).getResources().getXObject(name)).getImage();
    }

    private List<BufferedImage> createPdf(String passKey) throws Exception {
        ReactHost host = new ReactHost();
        writeEncrypted(new File(Settings.getImageDir(host.activity), "p-1_0.jpg.dat"), jpeg(0xFFFF0000), "secret");
        FileOutputStream selfie = new FileOutputStream(new File(Settings.getCardImageDir(host.activity), "cardimage.jpg"));
        selfie.write(jpeg(0xFF0000FF));
        selfie.close();

        ReactHost.Outcome outcome = host.call("createPdf",
                Arrays.asList(document("Passport", 1, "p-1"), document("Bill", 9, "b-2")), "SIGNED", "Sent", passKey);
        // The resolved value is a file path under the app's data directory.
        assertTrue(((String) outcome.value).startsWith(host.activity.getApplicationInfo().dataDir + "/"));
        try (PDDocument pdf = Loader.loadPDF(new File((String) outcome.value))) {
            // There is one page per document, plus one for the blue image, in the order checked
            // below.
            assertEquals(3, pdf.getNumberOfPages());
            return Arrays.asList(page(pdf, 0), page(pdf, 1), page(pdf, 2));
        }
    }

    @Test
    public void pagesShowTheDecryptedImageTextAndSelfie() throws Exception {
        List<BufferedImage> pages = createPdf("secret");
        // Page 0 holds the decrypted red image and black text. Page 1, the Bill with no image
        // file, has text but no red. Page 2 shows the blue image.
        assertTrue(count(pages.get(0), 255, 0, 0) > 1000);
        assertTrue(count(pages.get(0), 0, 0, 0) > 100);
        assertEquals(0, count(pages.get(1), 255, 0, 0));
        assertTrue(count(pages.get(1), 0, 0, 0) > 100);
        assertTrue(count(pages.get(2), 0, 0, 255) > 1000);
    }

    @Test
    public void wrongPassKeyStillGivesThePdfWithoutTheImage() throws Exception {
        List<BufferedImage> pages = createPdf("wrong");
        // getBitmap returns null when GCM authentication fails, so page 0 keeps its text but loses
        // the red image.
        assertEquals(0, count(pages.get(0), 255, 0, 0));
        assertTrue(count(pages.get(0), 0, 0, 0) > 100);
    }
}
