package com.mivorio.dev230101.app308284;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a
{
	@Override
	public void a(f_2 builder)
	{
		// Decoded images prefer full 32-bit ARGB_8888, 4 bytes per pixel.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
