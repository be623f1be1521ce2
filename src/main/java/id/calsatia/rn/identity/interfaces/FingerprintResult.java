/*
 * Callback with a single no-argument success() notification and no failure method.
 */
package id.calsatia.rn.identity.interfaces;

public interface FingerprintResult {
         public void success();
}
