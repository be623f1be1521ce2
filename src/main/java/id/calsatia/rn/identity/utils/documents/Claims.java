/*
 * Holds the claim set attached to a verification: two passport date values of unconstrained type
 * and two nested image beans, each carrying a single TtpOnly flag. Both Verification types
 * deserialize their Claims key into this class. Any claim key not named here goes into
 * additionalProperties, so unknown claims are written back unchanged.
 */
package id.calsatia.rn.identity.utils.documents;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * ValidCert Verification Claims
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "PassportDateOfBirth",
    "PassportDateOfExpiry",
    "PassportDocumentImage",
    "PassportPhotoImage"
})
public class Claims {

    // Declared as Object, so Jackson stores whatever JSON shape arrives. A string becomes a
    // String, a whole number an Integer or Long, a fractional one a Double, an object a Map and an
    // array a List. Callers must check the runtime type before casting; "abc" and {"v":"abc"} both
    // bind without error but give different types.
    @JsonProperty("PassportDateOfBirth")
    private Object passportDateOfBirth;
    @JsonProperty("PassportDateOfExpiry")
    private Object passportDateOfExpiry;
    // Typed beans rather than Object, so a JSON object here binds field by field; an absent key
    // leaves the field null, and NON_NULL skips it on output.
    @JsonProperty("PassportDocumentImage")
    private PassportDocumentImage passportDocumentImage;
    @JsonProperty("PassportPhotoImage")
    private PassportPhotoImage passportPhotoImage;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The PassportDateOfBirth
     */
    @JsonProperty("PassportDateOfBirth")
    public Object getPassportDateOfBirth() {
        return passportDateOfBirth;
    }

    /**
     * 
     * @param passportDateOfBirth
     *     The PassportDateOfBirth
     */
    @JsonProperty("PassportDateOfBirth")
    public void setPassportDateOfBirth(Object passportDateOfBirth) {
        this.passportDateOfBirth = passportDateOfBirth;
    }

    /**
     * 
     * @return
     *     The PassportDateOfExpiry
     */
    @JsonProperty("PassportDateOfExpiry")
    public Object getPassportDateOfExpiry() {
        return passportDateOfExpiry;
    }

    /**
     * 
     * @param passportDateOfExpiry
     *     The PassportDateOfExpiry
     */
    @JsonProperty("PassportDateOfExpiry")
    public void setPassportDateOfExpiry(Object passportDateOfExpiry) {
        this.passportDateOfExpiry = passportDateOfExpiry;
    }

    /**
     * 
     * @return
     *     The PassportDocumentImage
     */
    @JsonProperty("PassportDocumentImage")
    public PassportDocumentImage getPassportDocumentImage() {
        return passportDocumentImage;
    }

    /**
     * 
     * @param passportDocumentImage
     *     The PassportDocumentImage
     */
    @JsonProperty("PassportDocumentImage")
    public void setPassportDocumentImage(PassportDocumentImage passportDocumentImage) {
        this.passportDocumentImage = passportDocumentImage;
    }

    /**
     * 
     * @return
     *     The PassportPhotoImage
     */
    @JsonProperty("PassportPhotoImage")
    public PassportPhotoImage getPassportPhotoImage() {
        return passportPhotoImage;
    }

    /**
     * 
     * @param passportPhotoImage
     *     The PassportPhotoImage
     */
    @JsonProperty("PassportPhotoImage")
    public void setPassportPhotoImage(PassportPhotoImage passportPhotoImage) {
        this.passportPhotoImage = passportPhotoImage;
    }

    // Returns the live map; changes to it alter what serialization emits for this object.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
