/*
 * Groups ad setting types: CONTENT is the only placement, and the private constructor means the
 * class is never instantiated.
 */
package com.mivorio.dev230101.app308284;

public final class AdSettings {

	/**
	 * Where on a screen an ad is placed.
	 */
	public enum Placement {
		CONTENT
	}

	private AdSettings() {
	}
}
