/*
 * Jackson-mapped JSON object used as the Subject of Csr, with one named key CN stored in cN; a
 * null CN is left out when writing.
 */
package id.calsatia.rn.identity.utils.data.csr;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "CN"
})
public class Subject {

    @JsonProperty("CN")
    private String cN;
    // Collects keys other than CN via the any-setter; the any-getter writes them back as top-level
    // keys, so they survive a read-write round trip.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("CN")
    public String getCN() {
        return cN;
    }

    @JsonProperty("CN")
    public void setCN(String cN) {
        this.cN = cN;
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
