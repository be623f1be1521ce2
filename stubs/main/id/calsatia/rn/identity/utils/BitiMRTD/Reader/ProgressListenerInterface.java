// Replacement for the outside passport-reading library (not served): told how far a file read
// has got, and asked whether to stop.
package id.calsatia.rn.identity.utils.BitiMRTD.Reader;

public interface ProgressListenerInterface {
    void updateProgress(int progress);

    void cancel();

    boolean isCanceled();
}
