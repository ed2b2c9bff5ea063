/*
 * Keeps decoding state per stream, keyed by handles that open gives out and close removes. decode
 * writes each frame into the stream's reused picture buffer and keeps the result as the stream's
 * last picture; getdecodeVideoImage later converts that picture to RGB pixels for a Bitmap. Each
 * Stream is locked during decode and during drawing, so a frame is never read while it is being
 * written, while the map lock is held only for the lookup.
 */
package com.lib.core.video.decoder;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Decodes each channel's frames in order, one decoder per handle, and hands the last decoded
 * picture to a view at the view's size. H.264 is decoded with JCodec; H.265, which no Java
 * decoder here reads, decodes to nothing.
 */
public class VideoDecoder {
	public static final int CODEC_H264 = 0;
	public static final int CODEC_H265 = 1;

	/**
	 * decoder stays null for any codec but CODEC_H264, which makes decode return -1 for that
	 * handle.
	 */
	private static class Stream {
		H264Decoder decoder;
		Picture buffer;
		Picture picture;	// the last decoded frame, null until one decodes
	}

	private final HashMap<Long, Stream> streams = new HashMap<Long, Stream>();
	/**
	 * Starts at 1 and only grows, so handle 0 can stand for no decoder.
	 */
	private long nextHandle = 1;

	/**
	 * Returns a handle for one stream; 0 is never a handle.
	 */
	public synchronized long open(int codecType) {
		Stream s = new Stream();
		if (codecType == CODEC_H264) s.decoder = new H264Decoder();
		streams.put(nextHandle, s);
		return nextHandle++;
	}

	public synchronized void close(long handle) {
		streams.remove(handle);
	}

	private synchronized Stream stream(long handle) {
		return streams.get(handle);
	}

	/**
	 * Decodes one frame of width x height. Returns 0, or -1 when nothing decoded.
	 */
	public int decode(long handle, byte[] data, int len, int width, int height) {
		Stream s = stream(handle);
		if (s == null || s.decoder == null) return -1;
		synchronized (s) {
			// Rounds each side up to a multiple of 16, so 1920 x 1080 needs a 1920 x 1088 buffer.
			int w = (width + 15) & ~15, h = (height + 15) & ~15;
			// The buffer is kept across frames and replaced only when a frame needs more room than
			// it has.
			if (s.buffer == null || s.buffer.getWidth() < w || s.buffer.getHeight() < h) {
				s.buffer = Picture.create(w, h, ColorSpace.YUV420J);
			}
			try {
				// Any runtime error from the decoder counts as no frame; the stream's last picture
				// is then left as it was.
				Picture out = s.decoder.decodeFrame(ByteBuffer.wrap(data, 0, len), s.buffer.getData());
				if (out == null) return -1;
				s.picture = out;
				return 0;
			} catch (RuntimeException e) {
				return -1;
			}
		}
	}

	/**
	 * Draws the last decoded picture of the handle into bitmap, scaled to w x h. Returns 0, or a
	 * negative value when there is nothing to show.
	 */
	public int getdecodeVideoImage(long handle, int w, int h, Bitmap bitmap, int flag) {
		Stream s = stream(handle);
		// The pixel array is w * h, so both sides must be positive.
		if (s == null || w <= 0 || h <= 0) return -1;
		int[] pixels = new int[w * h];
		synchronized (s) {
			Picture p = s.picture;
			if (p == null) return -1;
			// Cropped size, so padding rows and columns added by the 16-pixel rounding are never
			// drawn.
			int pw = p.getCroppedWidth(), ph = p.getCroppedHeight();
			byte[] ys = p.getPlaneData(0), us = p.getPlaneData(1), vs = p.getPlaneData(2);
			int yStride = p.getPlaneWidth(0), cStride = p.getPlaneWidth(1);
			for (int y = 0; y < h; y++) {
				// Nearest-neighbour scaling: with ph 1080 and h 540, output row y reads source row
				// 2y.
				int sy = y * ph / h;
				for (int x = 0; x < w; x++) {
					int sx = x * pw / w;
					// The planes hold signed bytes; adding 128 gives luma in 0 to 255, while
					// chroma is used as a signed offset around zero.
					int luma = ys[sy * yStride + sx] + 128;
					// Chroma has half the resolution on both axes, so source pixel (sx, sy) uses
					// chroma sample (sx/2, sy/2).
					int u = us[(sy >> 1) * cStride + (sx >> 1)];
					int v = vs[(sy >> 1) * cStride + (sx >> 1)];
					// The usual YUV to RGB coefficients scaled by 1000, for example 1.402 for red
					// from V; clip keeps each channel in 0 to 255.
					int r = clip(luma + (1402 * v) / 1000);
					int g = clip(luma - (344 * u + 714 * v) / 1000);
					int b = clip(luma + (1772 * u) / 1000);
					pixels[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
				}
			}
		}
		// The Bitmap must be at least w x h; the pixels are written outside the stream lock.
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return 0;
	}

	private static int clip(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
