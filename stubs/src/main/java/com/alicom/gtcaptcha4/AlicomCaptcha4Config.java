// Stand-in for the Aliyun captcha 4.0 SDK (configuration).
package com.alicom.gtcaptcha4;

public class AlicomCaptcha4Config {
    public static class Builder {
        public Builder setDebug(boolean debug) { return this; }
        public Builder setLanguage(String language) { return this; }
        public Builder setTimeOut(int timeoutMs) { return this; }
        public Builder setCanceledOnTouchOutside(boolean cancel) { return this; }

        public AlicomCaptcha4Config build() {
            return new AlicomCaptcha4Config();
        }
    }
}
