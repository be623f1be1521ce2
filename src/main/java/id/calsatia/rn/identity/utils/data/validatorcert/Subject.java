/*
 * Binds a JSON object whose one known key is "CN" to a Jackson bean, and keeps every other key it
 * meets so that a read-then-write round trip loses nothing. Jackson routes "CN" through setCN and
 * each unknown key through setAdditionalProperty. On output it writes CN when it is non-null,
 * together with the map's entries as sibling top-level keys.
 */
package id.calsatia.rn.identity.utils.data.validatorcert;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * ValidCert Subject
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "CN"
})
public class Subject {

    @JsonProperty("CN")
    private String cN;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return
     *     The cN
     */
    @JsonProperty("CN")
    public String getCN() {
        return cN;
    }

    /**
     * @param cN
     *     The CN
     */
    @JsonProperty("CN")
    public void setCN(String cN) {
        this.cN = cN;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier value in the HashMap, so the last one read
    // wins.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
