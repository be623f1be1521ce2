/*
 * Maps a certificate-style JSON record onto a Jackson bean. Scalar values stay as raw strings or
 * an Integer, Subject and Issuer are nested beans, and Attributes comes from the csr package.
 * Verifications is a list of this package's Verification type, which in turn holds
 * documents.Claims. Reading goes key by key through the annotated setters, and any key without a
 * matching @JsonProperty lands in additionalProperties through setAdditionalProperty. Writing goes
 * through the getters in the listed order and skips nulls because of NON_NULL. It also emits the
 * captured extra keys, so unknown input survives a round trip.
 */
package id.calsatia.rn.identity.utils.data.validatorcert;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import id.calsatia.rn.identity.utils.data.csr.Attributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ValidCert
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "NotBefore",
    "NotAfter",
    "SerialNumber",
    "Issuer",
    "AuthorityKey",
    "AuthorityKeyIdentifier",
    "Subject",
    "SubjectKey",
    "SubjectKeyIdentifier",
    "KeyUsage",
    "BasicConstraints",
    "Attributes",
    "Verifications",
    "IssueDateTime"
})
public class ValidCert {

    // This field, NotAfter and IssueDateTime keep the JSON string exactly as it arrives; nothing
    // here parses or checks its format, so a caller comparing them must parse them itself.
    @JsonProperty("NotBefore")
    private String notBefore;
    @JsonProperty("NotAfter")
    private String notAfter;
    // Held as a String, so a serial of any length, including leading zeros, is kept unchanged.
    @JsonProperty("SerialNumber")
    private String serialNumber;
    @JsonProperty("Issuer")
    private Issuer issuer;
    @JsonProperty("AuthorityKey")
    private String authorityKey;
    @JsonProperty("AuthorityKeyIdentifier")
    private String authorityKeyIdentifier;
    @JsonProperty("Subject")
    private Subject subject;
    @JsonProperty("SubjectKey")
    private String subjectKey;
    @JsonProperty("SubjectKeyIdentifier")
    private String subjectKeyIdentifier;
    // Starts as null rather than an empty list. With NON_NULL, an unset KeyUsage is left out of
    // the output entirely, and JSON that lacks the key leaves the caller holding null, not an
    // empty list.
    @JsonProperty("KeyUsage")
    private List<String> keyUsage = null;
    // An Integer rather than an int, so a missing BasicConstraints stays null and is omitted on
    // output; unboxing it without a null check throws NullPointerException.
    @JsonProperty("BasicConstraints")
    private Integer basicConstraints;
    @JsonProperty("Attributes")
    private Attributes attributes;
    // The element type is the Verification in this package, not the one in documents, so each
    // element's Country key binds to a real field. The list is null when the key is absent.
    @JsonProperty("Verifications")
    private List<Verification> verifications = null;
    @JsonProperty("IssueDateTime")
    private String issueDateTime;
    // Marked @JsonIgnore so the map itself is never written as a nested "additionalProperties"
    // object; its entries reach the output only through the any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return
     *     The notBefore
     */
    @JsonProperty("NotBefore")
    public String getNotBefore() {
        return notBefore;
    }

    /**
     * @param notBefore
     *     The NotBefore
     */
    @JsonProperty("NotBefore")
    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    /**
     * @return
     *     The notAfter
     */
    @JsonProperty("NotAfter")
    public String getNotAfter() {
        return notAfter;
    }

    /**
     * @param notAfter
     *     The NotAfter
     */
    @JsonProperty("NotAfter")
    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    /**
     * @return
     *     The SerialNumber
     */
    @JsonProperty("SerialNumber")
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @param serialNumber
     *     The SerialNumber
     */
    @JsonProperty("SerialNumber")
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @return
     *     The Issuer
     */
    @JsonProperty("Issuer")
    public Issuer getIssuer() {
        return issuer;
    }

    /**
     * @param issuer
     *     The Issuer
     */
    @JsonProperty("Issuer")
    public void setIssuer(Issuer issuer) {
        this.issuer = issuer;
    }

    /**
     * @return
     *     The AuthorityKey
     */
    @JsonProperty("AuthorityKey")
    public String getAuthorityKey() {
        return authorityKey;
    }

    /**
     * @param authorityKey
     *     The AuthorityKey
     */
    @JsonProperty("AuthorityKey")
    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }

    /**
     * @return
     *     The AuthorityKeyIdentifier
     */
    @JsonProperty("AuthorityKeyIdentifier")
    public String getAuthorityKeyIdentifier() {
        return authorityKeyIdentifier;
    }

    /**
     * @param authorityKeyIdentifier
     *     The AuthorityKeyIdentifier
     */
    @JsonProperty("AuthorityKeyIdentifier")
    public void setAuthorityKeyIdentifier(String authorityKeyIdentifier) {
        this.authorityKeyIdentifier = authorityKeyIdentifier;
    }

    /**
     * @return
     *     The Subject
     */
    @JsonProperty("Subject")
    public Subject getSubject() {
        return subject;
    }

    /**
     * @param subject
     *     The Subject
     */
    @JsonProperty("Subject")
    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /**
     * @return
     *     The SubjectKey
     */
    @JsonProperty("SubjectKey")
    public String getSubjectKey() {
        return subjectKey;
    }

    /**
     * @param subjectKey
     *     The SubjectKey
     */
    @JsonProperty("SubjectKey")
    public void setSubjectKey(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    /**
     * @return
     *     The SubjectKeyIdentifier
     */
    @JsonProperty("SubjectKeyIdentifier")
    public String getSubjectKeyIdentifier() {
        return subjectKeyIdentifier;
    }

    /**
     * @param subjectKeyIdentifier
     *     The SubjectKeyIdentifier
     */
    @JsonProperty("SubjectKeyIdentifier")
    public void setSubjectKeyIdentifier(String subjectKeyIdentifier) {
        this.subjectKeyIdentifier = subjectKeyIdentifier;
    }

    /**
     * @return
     *     The KeyUsage
     */
    @JsonProperty("KeyUsage")
    public List<String> getKeyUsage() {
        return keyUsage;
    }

    /**
     * @param keyUsage
     *     The KeyUsage
     */
    @JsonProperty("KeyUsage")
    public void setKeyUsage(List<String> keyUsage) {
        // Stores the caller's list reference as given, so later changes to that list show up in
        // this bean and in its serialized form.
        this.keyUsage = keyUsage;
    }

    /**
     * @return
     *     The BasicConstraints
     */
    @JsonProperty("BasicConstraints")
    public Integer getBasicConstraints() {
        return basicConstraints;
    }

    /**
     * @param basicConstraints
     *     The BasicConstraints
     */
    @JsonProperty("BasicConstraints")
    public void setBasicConstraints(Integer basicConstraints) {
        this.basicConstraints = basicConstraints;
    }

    /**
     * @return
     *     The Attributes
     */
    @JsonProperty("Attributes")
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * @param attributes
     *     The Attributes
     */
    @JsonProperty("Attributes")
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * @return
     *     The Verifications
     */
    @JsonProperty("Verifications")
    public List<Verification> getVerifications() {
        return verifications;
    }

    /**
     * @param verifications
     *     The Verifications
     */
    @JsonProperty("Verifications")
    public void setVerifications(List<Verification> verifications) {
        this.verifications = verifications;
    }

    /**
     * @return
     *     The IssueDateTime
     */
    @JsonProperty("IssueDateTime")
    public String getIssueDateTime() {
        return issueDateTime;
    }

    /**
     * @param issueDateTime
     *     The IssueDateTime
     */
    @JsonProperty("IssueDateTime")
    public void setIssueDateTime(String issueDateTime) {
        this.issueDateTime = issueDateTime;
    }

    // Returns the live map, not a copy; entries a caller adds or removes here change what Jackson
    // writes for this object.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unrecognized key. For example, {"NotBefore":"x","Extra":5} sets
    // notBefore to "x" and puts Extra=5 here, and a repeated key overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
