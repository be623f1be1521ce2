/*
 * Jackson-mapped JSON object pairing an Artefact string with an integer Level, used as the element
 * type of the Verifications lists in Csr and ClientCsr; any other key goes into
 * additionalProperties and is written back out, and null fields are omitted.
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
    "Artefact",
    "Level"
})
public class Verification {

    @JsonProperty("Artefact")
    private String artefact;
    // Boxed Integer so a missing Level stays null and is omitted, which a primitive int would turn
    // into 0.
    @JsonProperty("Level")
    private Integer level;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("Artefact")
    public String getArtefact() {
        return artefact;
    }

    @JsonProperty("Artefact")
    public void setArtefact(String artefact) {
        this.artefact = artefact;
    }

    @JsonProperty("Level")
    public Integer getLevel() {
        return level;
    }

    @JsonProperty("Level")
    public void setLevel(Integer level) {
        this.level = level;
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
