/*
 * Subclasses the support FileProvider unchanged, adding no behavior of its own.
 */
package com.mivorio.dev230101.app308284;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
