/*
 * Binds one entry of a ValidCert Verifications list: an Artefact string, a Country string, an
 * Integer Level and a nested documents.Claims bean. Any other key is kept in additionalProperties
 * and written back. It differs from documents.Verification only by Country, so the same JSON entry
 * read into that type would park Country among its extra properties instead.
 */
package id.calsatia.rn.identity.utils.data.validatorcert;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import id.calsatia.rn.identity.utils.documents.Claims;

import java.util.HashMap;
import java.util.Map;

/**
 * ValidCert Verification
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "Artefact",
    "Country",
    "Level",
    "Claims"
})
public class Verification {

    @JsonProperty("Artefact")
    private String artefact;
    @JsonProperty("Country")
    private String country;
    // Level is an Integer, so it is null when the key is absent and is then omitted on output; no
    // range is enforced here.
    @JsonProperty("Level")
    private Integer level;
    // Claims comes from the documents package, so both Verification types read and write the same
    // passport claim structure.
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
     *     The Country
     */
    @JsonProperty("Country")
    public String getCountry() {
        return country;
    }

    /**
     * @param country
     *     The Country
     */
    @JsonProperty("Country")
    public void setCountry(String country) {
        this.country = country;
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

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key replaces the earlier value; the last one read is kept.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
