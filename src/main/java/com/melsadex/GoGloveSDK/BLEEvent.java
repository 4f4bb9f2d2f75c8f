/*
 * Carries one payload to GloveSDK's observers; GloveSDK always fills it with a Bundle.
 */
package com.melsadex.GoGloveSDK;

/**
 * A message from the glove, handed to GloveSDK's observers.
 */
public class BLEEvent {
	public Object contents;

	public BLEEvent(Object contents) {
		this.contents = contents;
	}
}
