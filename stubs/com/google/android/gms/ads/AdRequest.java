// Stand-in for the ads SDK's AdRequest (the SDK is not served): a plain request object.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
