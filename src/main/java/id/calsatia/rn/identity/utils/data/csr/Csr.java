/*
 * Jackson-mapped JSON object with the keys Version, Subject, SubjectKey, Attributes, Verifications
 * and IssueDateTime, each bound to a private field through an annotated getter and setter pair.
 * Subject, Attributes and Verification are types of this same package, so a whole nested document
 * maps onto them in one read. Unknown keys at this level are kept in additionalProperties by the
 * any-setter and written back by the any-getter, and null fields are omitted.
 */
package id.calsatia.rn.identity.utils.data.csr;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Version",
        "Subject",
        "SubjectKey",
        "Attributes",
        "Verifications",
        "IssueDateTime"
})
public class Csr {

    // Version is a boxed Integer, so an absent key stays null and is dropped on output instead of
    // being written as 0.
    @JsonProperty("Version")
    private Integer version;
    @JsonProperty("Subject")
    private Subject subject;
    @JsonProperty("SubjectKey")
    private String subjectKey;
    @JsonProperty("Attributes")
    private Attributes attributes;
    // Null until set, so no Verifications key is written; each element is one Artefact and Level
    // pair.
    @JsonProperty("Verifications")
    private List<Verification> verifications = null;
    @JsonProperty("IssueDateTime")
    private String issueDateTime;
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

    @JsonProperty("SubjectKey")
    public String getSubjectKey() {
        return subjectKey;
    }

    @JsonProperty("SubjectKey")
    public void setSubjectKey(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    @JsonProperty("Attributes")
    public Attributes getAttributes() {
        return attributes;
    }

    @JsonProperty("Attributes")
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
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

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Same-name unknown keys overwrite one another, so the last one read wins.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
