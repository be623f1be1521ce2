/*
 * Jackson-mapped JSON object with the keys Version, Subject, SubjectKey, Verifications, Payload,
 * IssueDateTime and Signature, each bound to a private field through an annotated getter and
 * setter pair. On reading, named keys go to their fields and any other key goes into
 * additionalProperties through the any-setter. On writing, the any-getter emits those extra
 * entries as top-level keys beside the named ones, so unknown input survives a read-then-write
 * round trip.
 */
package id.calsatia.rn.identity.utils.clent;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import id.calsatia.rn.identity.utils.data.csr.Verification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL drops every null field on output, and the property order fixes where each named key
 * appears, with Signature last among the named keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Version",
        "Subject",
        "SubjectKey",
        "Verifications",
        "Payload",
        "IssueDateTime",
        "Signature"
})
public class ClientCsr {

    @JsonProperty("Version")
    private Integer version;
    @JsonProperty("Subject")
    private Subject subject;
    @JsonProperty("Payload")
    private String payload;
    @JsonProperty("SubjectKey")
    private String subjectKey;
    // Starts null rather than empty, so an unset list is left out of the JSON entirely instead of
    // written as an empty array.
    @JsonProperty("Verifications")
    private List<Verification> verifications = null;
    @JsonProperty("IssueDateTime")
    private String issueDateTime;
    @JsonProperty("Signature")
    private String signature;
    // Ignored as a property of its own; its entries are written and read only through the
    // any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("Version")
    public Integer getVersion() {
        return version;
    }

    @JsonProperty("Version")
    public void setVersion(Integer version) {
        this.version = version;
    }

    @JsonProperty("Subject")
    public Subject getSubject() {
        return subject;
    }

    @JsonProperty("Subject")
    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    @JsonProperty("Payload")
    public String getPayload() {
        return payload;
    }

    @JsonProperty("Payload")
    public void setPayload(String payload) {
        this.payload = payload;
    }

    @JsonProperty("SubjectKey")
    public String getSubjectKey() {
        return subjectKey;
    }

    @JsonProperty("SubjectKey")
    public void setSubjectKey(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    @JsonProperty("Verifications")
    public List<Verification> getVerifications() {
        return verifications;
    }

    @JsonProperty("Verifications")
    public void setVerifications(List<Verification> verifications) {
        this.verifications = verifications;
    }

    @JsonProperty("IssueDateTime")
    public String getIssueDateTime() {
        return issueDateTime;
    }

    @JsonProperty("IssueDateTime")
    public void setIssueDateTime(String issueDateTime) {
        this.issueDateTime = issueDateTime;
    }


    @JsonProperty("Signature")
    public String getSignature() {
        return signature;
    }

    @JsonProperty("Signature")
    public void setSignature(String signature) {
        this.signature = signature;
    }

    // Returns the live map, not a copy, so a caller's changes show up in the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier value, since HashMap.put keeps only the last
    // one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
