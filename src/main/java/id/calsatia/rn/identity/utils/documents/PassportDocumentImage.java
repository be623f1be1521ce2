/*
 * Binds the PassportDocumentImage claim, a JSON object with one known boolean key, TtpOnly, and
 * keeps any other keys in additionalProperties so they are written back unchanged.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "TtpOnly"
})
public class PassportDocumentImage {

    // A Boolean with three states: true, false, or null when the key is absent, and a null is
    // omitted on output. For example, {"TtpOnly":true,"x":1} reads as ttpOnly=true with x=1 kept
    // in the map.
    @JsonProperty("TtpOnly")
    private Boolean ttpOnly;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The ttpOnly
     */
    @JsonProperty("TtpOnly")
    public Boolean getTtpOnly() {
        return ttpOnly;
    }

    /**
     * 
     * @param ttpOnly
     *     The TtpOnly
     */
    @JsonProperty("TtpOnly")
    public void setTtpOnly(Boolean ttpOnly) {
        this.ttpOnly = ttpOnly;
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
