/*
 * Serializable holder for the ordered list of plugins to scan, with a small builder as the public
 * way to create one.
 */
package id.calsatia.rn.identity.plugins;

import java.io.Serializable;
import java.util.List;

public class ScannerConfig implements Serializable {

    List<PluginInterface> scanList;

    /**
     * Stores the given list reference as is.
     */
    public ScannerConfig(List<PluginInterface> scanList) {
        this.scanList = scanList;
    }

    public ScannerConfig() {
    }

    public static ScannerConfigBuilder builder() {
        return new ScannerConfigBuilder();
    }

    public List<PluginInterface> getScanList() {
        return scanList;
    }

    public void setScanList(List<PluginInterface> scanList) {
        this.scanList = scanList;
    }


    public static class ScannerConfigBuilder {
        private List<PluginInterface> scanList;

        /**
         * Package-private, so code outside this package starts from ScannerConfig.builder().
         */
        ScannerConfigBuilder() {
        }

        /**
         * If scanList was never called, the config holds a null list.
         */
        public ScannerConfig build() {
            return new ScannerConfig(scanList);
        }

        public ScannerConfigBuilder scanList(List<PluginInterface> scanList) {
            this.scanList = scanList;
            return this;
        }

        @Override
        public String toString() {
            return "ScannerConfig.ScannerConfigBuilder(scanList=" + this.scanList + ")";
        }
    }
}
