// Stand-in for the ads SDK's AdRequest: keeps the network extras; sends nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private Bundle networkExtras;

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras;
    }

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            request.networkExtras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
