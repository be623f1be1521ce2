// Replacement for the outside passport-reading library (not served): parses DG2 with JMRTD and
// decodes the first face image it holds.
package id.calsatia.rn.identity.utils.BitiMRTD.Parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceImageInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DG2Parser {
    private final byte[] dg2;

    public DG2Parser(byte[] dg2) {
        this.dg2 = dg2;
    }

    /**
     * The face image, or null when DG2 holds none that decodes.
     */
    public Bitmap getBitmap() {
        try {
            DG2File file = new DG2File(new ByteArrayInputStream(dg2));
            FaceImageInfo face = file.getFaceInfos().get(0).getFaceImageInfos().get(0);
            return BitmapFactory.decodeStream(face.getImageInputStream());
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }
}
