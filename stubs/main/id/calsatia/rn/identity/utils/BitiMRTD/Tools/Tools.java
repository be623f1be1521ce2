// Replacement for the outside passport-reading library (not served): NFCScan only creates it.
package id.calsatia.rn.identity.utils.BitiMRTD.Tools;

public class Tools {
}
