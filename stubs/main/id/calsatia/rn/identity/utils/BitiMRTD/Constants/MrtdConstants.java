// Replacement for the outside passport-reading library (not served): the ICAO 9303 file ids
// that NFCScan reads.
package id.calsatia.rn.identity.utils.BitiMRTD.Constants;

import org.jmrtd.PassportService;

public class MrtdConstants {
    public static final short FID_DG1 = PassportService.EF_DG1;
    public static final short FID_DG2 = PassportService.EF_DG2;
    public static final short FID_EF_SOD = PassportService.EF_SOD;
}
