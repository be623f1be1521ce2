// Replacement for the outside passport-reading library (not served): parses DG1, the MRZ, with
// JMRTD.
package id.calsatia.rn.identity.utils.BitiMRTD.Parser;

import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DG1Parser {
    private final MRZInfo mrzInfo;

    public DG1Parser(byte[] dg1) throws IOException {
        mrzInfo = new DG1File(new ByteArrayInputStream(dg1)).getMRZInfo();
    }
}
