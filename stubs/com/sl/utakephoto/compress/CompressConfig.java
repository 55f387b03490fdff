// Stand-in for uTakePhoto's CompressConfig (not served by any registry): how a taken picture is
// compressed.
package com.sl.utakephoto.compress;

public class CompressConfig {

    private boolean focusAlpha;
    private int leastCompressSize;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setFocusAlpha(boolean focusAlpha) {
            config.focusAlpha = focusAlpha;
            return this;
        }

        /** Size in KB below which a picture is left as it is. */
        public Builder setLeastCompressSize(int leastCompressSize) {
            config.leastCompressSize = leastCompressSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
