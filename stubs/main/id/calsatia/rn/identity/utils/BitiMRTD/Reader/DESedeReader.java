// Replacement for the outside passport-reading library (not served): the reader for chips whose
// Basic Access Control and secure messaging use 3DES, as JMRTD's BAC does.
package id.calsatia.rn.identity.utils.BitiMRTD.Reader;

public class DESedeReader extends AbstractReader {
}
