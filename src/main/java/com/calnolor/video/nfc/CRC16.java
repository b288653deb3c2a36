/*
 * Computes a 16-bit CRC over a byte array. It starts from 0xFFFF, shifts right one bit at a time
 * and XORs in 0xA001. The register is kept as two little-endian bytes, which the helpers convert
 * to and from an int.
 */
package com.calnolor.video.nfc;

public class CRC16 {
	public static byte[] getCRC(byte[] source) {
		final int POLY = 0xA001;
		int tmp = 0;
		byte[] ploy = InttoByteArray(POLY,2);
		tmp = 0xFFFF;
		byte[] reg_data = InttoByteArray(tmp, 2);
		byte Op;
		for (int i = 0; i < source.length; i++) {
			byte data = source[i];
			reg_data[0] ^= data;
			for (int j = 0; j < 8; j++) {
				// Keeps the low byte from before the shift, because its bit 0 decides whether the
				// polynomial is XOR-ed in.
				Op = reg_data[0];
				reg_data = InttoByteArray(ByteArraytoInt(reg_data) >> 1, 2);
				if ((Op & 0x1) == 1) {
					reg_data[0] ^= (byte) ploy[0];
					reg_data[1] ^= (byte) ploy[1];
				}
			}
		}

		// The result is returned low byte first, so an empty source yields {0xFF, 0xFF}.
		return reg_data;
	}

	// int to byte[]
	private static byte[] InttoByteArray(int iSource, int iArrayLen) {
		// Writes the low bytes of iSource least significant first, up to four. For example, 0xA001
		// with length 2 gives {0x01, 0xA0}.
		byte[] bLocalArr = new byte[iArrayLen];
		for (int i = 0; (i < 4) && i < iArrayLen; i++) {
			bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
		}
		return bLocalArr;
	}

	// byte[] to int
	private static int ByteArraytoInt(byte[] bRefArr) {
		// The inverse of InttoByteArray: byte i is masked to unsigned and shifted left by 8*i, so
		// {0x01, 0xA0} gives 0xA001.
		int iOutcome = 0;
		byte bLoop;
		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << 8 * i;
		}
		return iOutcome;
	}
}
