package id.calsatia.rn.identity.utils.data.validatorcert;

/**
 * ValidCert and Certificate Issuer: a distinguished name of the same shape as Subject (CN plus
 * any other keys, kept as they are).
 */
public class Issuer extends Subject {
}
