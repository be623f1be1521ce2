/*
 * Checks that ValidCert, Certificate and ClientCsr come through a Jackson read and write
 * unchanged, including keys the classes do not declare. Each test passes a JSON literal to
 * assertRoundTrip, which compares JSON trees, and the first test also reads typed values back out.
 */
package id.calsatia.rn.identity.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import id.calsatia.rn.identity.utils.clent.ClientCsr;
import id.calsatia.rn.identity.utils.data.certificate.Certificate;
import id.calsatia.rn.identity.utils.data.validatorcert.ValidCert;

import static org.junit.Assert.assertEquals;

/** The certificate and CSR classes read their JSON and write it back, unknown keys kept. */
public class CertificateJsonTest {
    private final ObjectMapper mapper = new ObjectMapper();

    private void assertRoundTrip(Class<?> type, String json) throws Exception {
        JsonNode original = mapper.readTree(json);
        Object read = mapper.readValue(json, type);
        // Comparing trees rather than strings ignores key order and spacing, so only a lost, added
        // or changed value fails.
        assertEquals(original, mapper.readTree(mapper.writeValueAsString(read)));
    }

    @Test
    public void validCertWithVerificationClaimsRoundTrips() throws Exception {
        // Undeclared keys appear at the top (Unknown), in the issuer (O) and in the claims
        // (Extra), so every level must keep its own extras.
        String json = "{\"SerialNumber\":\"01\",\"Issuer\":{\"CN\":\"Validator CA\",\"O\":\"Calsatia\"},"
                + "\"Subject\":{\"CN\":\"alice\"},\"Attributes\":{\"Reason\":[\"kyc\"],\"Retention\":[\"1y\"]},"
                + "\"Verifications\":[{\"Country\":\"GB\",\"Claims\":{\"PassportDateOfBirth\":\"1980-01-01\",\"PassportPhotoImage\":{\"Hash\":\"ab\"},\"Extra\":1}}],\"Unknown\":{\"kept\":true}}";
        assertRoundTrip(ValidCert.class, json);
        ValidCert cert = mapper.readValue(json, ValidCert.class);
        assertEquals("Validator CA", cert.getIssuer().getCN());
        // Jackson reads the JSON number 1 as an Integer, so the expected value is the int 1 and
        // not a long or a double.
        assertEquals(1, cert.getVerifications().get(0).getClaims().getAdditionalProperties().get("Extra"));
    }

    @Test
    public void certificateAndClientCsrRoundTrip() throws Exception {
        assertRoundTrip(Certificate.class, "{\"NotBefore\":\"2026\",\"Issuer\":{\"CN\":\"CA\"},"
                + "\"Subject\":{\"CN\":\"bob\",\"C\":\"GB\"},\"Other\":[1,2]}");
        assertRoundTrip(ClientCsr.class, "{\"Version\":1,\"Subject\":{\"CN\":\"bob\"},"
                + "\"Verifications\":[{\"Artefact\":\"passport\",\"Level\":2,\"Note\":\"x\"}],\"Other\":\"y\"}");
    }
}
