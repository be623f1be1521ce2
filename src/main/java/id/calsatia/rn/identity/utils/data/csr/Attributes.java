/*
 * Jackson-mapped JSON object with two string-list keys, Reason and Retention, each bound through
 * an annotated getter and setter; other keys go into additionalProperties via the any-setter and
 * are written back by the any-getter, and an unset list is left out of the output.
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
        "Reason",
        "Retention"
})
public class Attributes {

    // Both lists start null, so an Attributes with neither set serializes to an empty object apart
    // from any extra keys.
    @JsonProperty("Reason")
    private List<String> reason = null;
    @JsonProperty("Retention")
    private List<String> retention = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("Reason")
    public List<String> getReason() {
        return reason;
    }

    @JsonProperty("Reason")
    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    @JsonProperty("Retention")
    public List<String> getRetention() {
        return retention;
    }

    @JsonProperty("Retention")
    public void setRetention(List<String> retention) {
        this.retention = retention;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
