// Replacement for the outside passport-reading library (not served): the MRZ data that Basic
// Access Control derives its keys from (dates as yyMMdd).
package id.calsatia.rn.identity.utils.BitiMRTD.Reader;

public class BacInfo {
    private String passportNbr;
    private String dateOfBirth;
    private String dateOfExpiry;

    public String getPassportNbr() {
        return passportNbr;
    }

    public void setPassportNbr(String passportNbr) {
        this.passportNbr = passportNbr;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }
}
