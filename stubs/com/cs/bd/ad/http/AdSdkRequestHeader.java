// Stand-in for the ad SDK's AdSdkRequestHeader: only its S2SParams holder is used.
package com.cs.bd.ad.http;

public class AdSdkRequestHeader {
	/** Server-to-server request extras; the callers pass it empty. */
	public static class S2SParams {
	}
}
