/*
 * Keeps one Blowfish key per numeric id and decrypts buffers with the key of a given id through a
 * native routine. An id comes from create, gets its key from setSeedkey and is then passed to
 * decryption; ids are list indexes and are never reused.
 */
package com.lib.core.encrypt;

import java.util.ArrayList;

/**
 * Blowfish decryption (ECB) with one key per id, for streams in the E_STDBF modes. The cipher is
 * the native library jni_BlowFish.
 */
public class BlowFish1 {
	static {
		System.loadLibrary("jni_BlowFish");
	}

	/**
	 * Index i holds the key of id i, or null while that id has no key yet.
	 */
	private final ArrayList<byte[]> keys = new ArrayList<byte[]>();

	/**
	 * Returns a new id, with no key until setSeedkey gives it one.
	 */
	public synchronized long create() {
		// The new slot's index is the id, so ids run 0, 1, 2 in order of creation.
		keys.add(null);
		return keys.size() - 1;
	}

	public synchronized void setSeedkey(long id, int len, byte[] key) {
		// Only the first len bytes are kept, in a private copy, so later changes to the caller's
		// array do not change the key; the id must already exist or set throws.
		byte[] copy = new byte[len];
		System.arraycopy(key, 0, copy, 0, len);
		keys.set((int) id, copy);
	}

	/**
	 * Decrypts the whole 8-byte blocks of the first len bytes of in into out. Without a key,
	 * out gets the bytes as they are.
	 */
	public void decryption(long id, byte[] in, byte[] out, int len) {
		byte[] key;
		// Only the lookup is locked, so the native decrypt of one id does not block create or
		// setSeedkey.
		synchronized (this) {
			key = keys.get((int) id);
		}
		if (key == null) {
			System.arraycopy(in, 0, out, 0, len);
			return;
		}
		decrypt(key, in, out, len);
	}

	private static native void decrypt(byte[] key, byte[] in, byte[] out, int len);
}
