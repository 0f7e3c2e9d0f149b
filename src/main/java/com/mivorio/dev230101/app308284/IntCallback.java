/*
 * A one-method callback for an int, so callers can pass a lambda.
 */
package com.mivorio.dev230101.app308284;

/**
 * Receives an int result, such as the position of a pressed grid entry.
 */
public interface IntCallback {
	void onResult(int value);
}
