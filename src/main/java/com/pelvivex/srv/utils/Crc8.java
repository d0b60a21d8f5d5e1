package com.pelvivex.srv.utils;

/**
 * CRC-8 of a frame (polynomial 0x07, initial value 0), as the venue server computes it. The
 * result's low byte is the check byte that ends each frame.
 */
public class Crc8 {
	public static int compute(byte[] bytes) {
		return compute(bytes, 0, bytes.length);
	}

	public static int compute(byte[] bytes, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= bytes[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
			}
		}
		return crc;
	}
}
