/*
 * Binds one document record whose JSON uses lower-camel keys, unlike the capitalized keys of the
 * certificate beans. It holds two Integer codes, a list of documents.Verification entries and
 * several strings for images, address and number. Jackson reads each known key through its setter
 * and sends the rest to setAdditionalProperty. On write it follows the annotated order, drops null
 * fields and emits the extra keys alongside them. The additionalProperties field is declared after
 * the accessors; Jackson finds it by its annotations, not its position.
 */
package id.calsatia.rn.identity.utils.documents;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL means a record with only a few fields set serializes to just those keys; setting
 * document=1 and number="A1" gives {"document":1,"number":"A1"}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "document",
    "verifications",
    "type",
    "passportImage",
    "imageFront",
    "imageRear",
    "verificationImage",
    "address",
    "number"
})
public class DocumentDatum {

    // No check limits document or type to any set of values. Both are null when absent, and
    // unboxing them without a check throws NullPointerException.
    @JsonProperty("document")
    private Integer document;
    // Uses the documents package Verification, which has no Country field, so a Country key inside
    // an entry is kept in that entry's additionalProperties. The list is null, not empty, when the
    // key is missing.
    @JsonProperty("verifications")
    private List<Verification> verifications = null;
    @JsonProperty("type")
    private Integer type;
    // This field and the other image fields hold whatever string the JSON carries; this class does
    // not decode, size-check or validate them.
    @JsonProperty("passportImage")
    private String passportImage;
    @JsonProperty("imageFront")
    private String imageFront;
    @JsonProperty("imageRear")
    private String imageRear;
    @JsonProperty("verificationImage")
    private String verificationImage;
    @JsonProperty("address")
    private String address;
    @JsonProperty("number")
    private String number;

    /**
     * @return
     *     The document
     */
    @JsonProperty("document")
    public Integer getDocument() {
        return document;
    }

    /**
     * @param document
     *     The document
     */
    @JsonProperty("document")
    public void setDocument(Integer document) {
        this.document = document;
    }

    /**
     * @return
     *     The verifications
     */
    @JsonProperty("verifications")
    public List<Verification> getVerifications() {
        return verifications;
    }

    /**
     * @param verifications
     *     The verifications
     */
    @JsonProperty("verifications")
    public void setVerifications(List<Verification> verifications) {
        this.verifications = verifications;
    }

    /**
     * @return The type
     */
    @JsonProperty("type")
    public Integer getType() {
        return type;
    }

    /**
     * @param type The type
     */
    @JsonProperty("type")
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * @return The passportImage
     */
    @JsonProperty("passportImage")
    public String getPassportImage() {
        return passportImage;
    }

    /**
     * @param passportImage The passportImage
     */
    @JsonProperty("passportImage")
    public void setPassportImage(String passportImage) {
        this.passportImage = passportImage;
    }
    
    /**
     * @return The imageFront
     */
    @JsonProperty("imageFront")
    public String getImageFront() {
        return imageFront;
    }

    /**
     * @param imageFront The imageFront
     */
    @JsonProperty("imageFront")
    public void setImageFront(String imageFront) {
        this.imageFront = imageFront;
    }

    /**
     * @return The imageRear
     */
    @JsonProperty("imageRear")
    public String getImageRear() {
        return imageRear;
    }

    /**
     * @param imageRear The imageRear
     */
    @JsonProperty("imageRear")
    public void setImageRear(String imageRear) {
        this.imageRear = imageRear;
    }

    /**
     * @return The verificationImage
     */
    @JsonProperty("verificationImage")
    public String getVerificationImage() {
        return verificationImage;
    }

    /**
     * @param verificationImage The verificationImage
     */
    @JsonProperty("verificationImage")
    public void setVerificationImage(String verificationImage) {
        this.verificationImage = verificationImage;
    }

    /**
     * @return The address
     */
    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    /**
     * @param address The address
     */
    @JsonProperty("address")
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return The number
     */
    @JsonProperty("number")
    public String getNumber() {
        return number;
    }

    /**
     * @param number The number
     */
    @JsonProperty("number")
    public void setNumber(String number) {
        this.number = number;
    }

    
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Returns the live map, so entries added through it are serialized as top-level keys of this
    // record.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
