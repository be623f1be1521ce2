// Replacement for the outside passport-reading library (not served): parses DG1, the MRZ, with
// JMRTD.
package id.calsatia.rn.identity.utils.BitiMRTD.Parser;

import org.jmrtd.lds.icao.DG1File;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DG1Parser {
    /**
     * Throws when the bytes are not a DG1 holding an MRZ.
     */
    public DG1Parser(byte[] dg1) throws IOException {
        new DG1File(new ByteArrayInputStream(dg1)).getMRZInfo();
    }
}
