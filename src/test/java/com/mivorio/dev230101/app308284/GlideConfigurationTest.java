/*
 * Checks that Glide, built from the application, picks up the app's module declared in the
 * manifest, which sets ARGB_8888 decoding instead of Glide's default.
 */
package com.mivorio.dev230101.app308284;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

	@Test
	public void glideAppliesTheManifestsModule() throws Exception {
		Glide glide = Glide.get(RuntimeEnvironment.getApplication());

		// Glide 3 keeps the format package-private; its own default is PREFER_RGB_565.
		Method getDecodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		// The test lives outside Glide's package, so it must make the getter accessible before
		// calling it.
		getDecodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, getDecodeFormat.invoke(glide));
	}
}
