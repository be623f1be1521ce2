/*
 * Jackson-mapped JSON object describing a certificate: validity bounds, issuer and subject with
 * their keys and key identifiers, a key usage list and an issue time. Each named key maps to a
 * private field through an annotated getter and setter pair; Issuer and Subject are nested objects
 * of the validatorcert types, the rest are strings or a string list. Keys with no matching field
 * are kept in additionalProperties by the any-setter and written back as top-level keys by the
 * any-getter, and null fields are left out on output.
 */
package id.calsatia.rn.identity.utils.data.certificate;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import id.calsatia.rn.identity.utils.data.validatorcert.Issuer;
import id.calsatia.rn.identity.utils.data.validatorcert.Subject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order lists SerialNumber, but no field backs it, so that key only ever passes through
 * additionalProperties rather than a typed property.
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
        "IssueDateTime"
})
public class Certificate {

    // NotBefore and NotAfter are held as raw strings; nothing in this class parses or compares
    // them.
    @JsonProperty("NotBefore")
    private String notBefore;
    @JsonProperty("NotAfter")
    private String notAfter;
    // Issuer comes from the validatorcert package, as does Subject, not from the csr package that
    // has a class of the same name.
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
    // Null until set, so a certificate with no key usage omits the KeyUsage key rather than
    // writing an empty array.
    @JsonProperty("KeyUsage")
    private List<String> keyUsage = null;
    @JsonProperty("IssueDateTime")
    private String issueDateTime;
    // Catch-all for keys with no field; marked ignored so it is not itself written as a property
    // named additionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("NotBefore")
    public String getNotBefore() {
        return notBefore;
    }

    @JsonProperty("NotBefore")
    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    @JsonProperty("NotAfter")
    public String getNotAfter() {
        return notAfter;
    }

    @JsonProperty("NotAfter")
    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    @JsonProperty("Issuer")
    public Issuer getIssuer() {
        return issuer;
    }

    @JsonProperty("Issuer")
    public void setIssuer(Issuer issuer) {
        this.issuer = issuer;
    }

    @JsonProperty("AuthorityKey")
    public String getAuthorityKey() {
        return authorityKey;
    }

    @JsonProperty("AuthorityKey")
    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }

    @JsonProperty("AuthorityKeyIdentifier")
    public String getAuthorityKeyIdentifier() {
        return authorityKeyIdentifier;
    }

    @JsonProperty("AuthorityKeyIdentifier")
    public void setAuthorityKeyIdentifier(String authorityKeyIdentifier) {
        this.authorityKeyIdentifier = authorityKeyIdentifier;
    }

    @JsonProperty("Subject")
    public Subject getSubject() {
        return subject;
    }

    @JsonProperty("Subject")
    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    @JsonProperty("SubjectKey")
    public String getSubjectKey() {
        return subjectKey;
    }

    @JsonProperty("SubjectKey")
    public void setSubjectKey(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    @JsonProperty("SubjectKeyIdentifier")
    public String getSubjectKeyIdentifier() {
        return subjectKeyIdentifier;
    }

    @JsonProperty("SubjectKeyIdentifier")
    public void setSubjectKeyIdentifier(String subjectKeyIdentifier) {
        this.subjectKeyIdentifier = subjectKeyIdentifier;
    }

    @JsonProperty("KeyUsage")
    public List<String> getKeyUsage() {
        return keyUsage;
    }

    @JsonProperty("KeyUsage")
    public void setKeyUsage(List<String> keyUsage) {
        this.keyUsage = keyUsage;
    }

    @JsonProperty("IssueDateTime")
    public String getIssueDateTime() {
        return issueDateTime;
    }

    @JsonProperty("IssueDateTime")
    public void setIssueDateTime(String issueDateTime) {
        this.issueDateTime = issueDateTime;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Each unknown key is stored once; a duplicate key replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
