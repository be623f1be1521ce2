/*
 * Binds one entry of DocumentDatum's verifications list: an Artefact string, an Integer Level and
 * a Claims bean, with unknown keys captured for write-back. It has the same shape as
 * validatorcert.Verification minus Country. A Country key read here ends up in
 * additionalProperties and is still serialized, but no getter exposes it.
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

/**
 * ValidCert Verification
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "Artefact",
    "Level",
    "Claims"
})
public class Verification {

    @JsonProperty("Artefact")
    private String artefact;
    // Null when absent and then omitted on output; no range is checked, so any integer the JSON
    // carries is accepted.
    @JsonProperty("Level")
    private Integer level;
    @JsonProperty("Claims")
    private Claims claims;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return
     *     The Artefact
     */
    @JsonProperty("Artefact")
    public String getArtefact() {
        return artefact;
    }

    /**
     * @param artefact
     *     The Artefact
     */
    @JsonProperty("Artefact")
    public void setArtefact(String artefact) {
        this.artefact = artefact;
    }

    /**
     * @return
     *     The Level
     */
    @JsonProperty("Level")
    public Integer getLevel() {
        return level;
    }

    /**
     * @param level
     *     The Level
     */
    @JsonProperty("Level")
    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * @return
     *     The Claims
     */
    @JsonProperty("Claims")
    public Claims getClaims() {
        return claims;
    }

    /**
     * @param claims
     *     The Claims
     */
    @JsonProperty("Claims")
    public void setClaims(Claims claims) {
        this.claims = claims;
    }

    // Returns the live map rather than a copy; callers changing it change the serialized form.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier entry.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
