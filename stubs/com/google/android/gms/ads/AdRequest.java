// Stand-in for Google Mobile Ads' AdRequest: a request that the AdView stand-in ignores.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR="emulator";

	public static final class Builder {
		public Builder addTestDevice(String device) {
			return this;
		}
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
