/*
 * Converts values between binary, octal, decimal and hex strings for a chosen bit size.
 * Conversions to decimal go through toDecimal, which parses the digits as unsigned and then folds
 * them to a signed value. Conversions from decimal go through toPattern, which turns a negative
 * value into its bitSize-bit pattern before Long formats it. The six radix-to-radix methods ignore
 * the bit size and only re-encode the unsigned 64-bit value.
 */
package com.braretro.programmerscalculator;

/**
 * Conversions between the four radixes. A binary, octal or hex string is the value's bit pattern,
 * written without leading zeros (zero is "0") and in upper case for hex; leading zeros are accepted
 * on input. A decimal string is signed. Patterns go up to 64 bits. Malformed input throws
 * NumberFormatException.
 */
class BaseConverter {
	/**
	 * At 64 bits the long already is the two's complement pattern. The guards on this size also
	 * stop 1L << bitSize from running with a shift of 64, which Java reduces to a shift of 0.
	 */
	private static final int LONG_SIZE = 64;

	String binaryToDecimal(String binary, int bitSize) {
		return toDecimal(binary, 2, bitSize);
	}

	String octalToDecimal(String octal, int bitSize) {
		return toDecimal(octal, 8, bitSize);
	}

	String hexToDecimal(String hex, int bitSize) {
		return toDecimal(hex, 16, bitSize);
	}

	String decimalToBinary(String decimal, int bitSize) {
		return Long.toBinaryString(toPattern(decimal, bitSize));
	}

	String decimalToOctal(String decimal, int bitSize) {
		return Long.toOctalString(toPattern(decimal, bitSize));
	}

	String decimalToHex(String decimal, int bitSize) {
		// Long.toHexString writes lower-case letters, so the result is upper-cased here and in the
		// other hex outputs.
		return Long.toHexString(toPattern(decimal, bitSize)).toUpperCase();
	}

	// The radix-to-radix conversions keep the pattern as it is, read as an unsigned number
	String binaryToHex(String binary) {
		// More than 64 significant bits, or a digit outside the radix, makes parseUnsignedLong
		// throw NumberFormatException.
		return Long.toHexString(Long.parseUnsignedLong(binary, 2)).toUpperCase();
	}

	String binaryToOctal(String binary) {
		return Long.toOctalString(Long.parseUnsignedLong(binary, 2));
	}

	String hexToBinary(String hex) {
		return Long.toBinaryString(Long.parseUnsignedLong(hex, 16));
	}

	String hexToOctal(String hex) {
		return Long.toOctalString(Long.parseUnsignedLong(hex, 16));
	}

	String octalToBinary(String octal) {
		return Long.toBinaryString(Long.parseUnsignedLong(octal, 8));
	}

	String octalToHex(String octal) {
		return Long.toHexString(Long.parseUnsignedLong(octal, 8)).toUpperCase();
	}

	/**
	 * Reads the pattern as two's complement in bitSize bits: within bitSize bits, a set bit
	 * bitSize - 1 makes it negative, so in BYTE "11111111" gives -1 and "1111111" gives 127. A
	 * pattern wider than bitSize (a result past the data size) keeps its value as a 64-bit long.
	 */
	private String toDecimal(String pattern, int radix, int bitSize) {
		long value = Long.parseUnsignedLong(pattern, radix);
		// Example in BYTE: "11111111" parses to 255; 255 >>> 8 is 0 and 255 >>> 7 is 1, so 256 is
		// taken off, giving -1. "100000000" parses to 256, and 256 >>> 8 is 1, so it stays 256.
		if (bitSize < LONG_SIZE && (value >>> bitSize) == 0 && (value >>> (bitSize - 1)) == 1) {
			value -= 1L << bitSize;
		}
		return String.valueOf(value);
	}

	/**
	 * A negative value that fits bitSize bits becomes its two's complement in bitSize bits, so in
	 * BYTE -1 gives 11111111. Any other value keeps its 64-bit pattern: a positive one past bitSize
	 * stays longer than bitSize, and so does a negative one below the data size's minimum, so that
	 * the size checks see the overflow.
	 */
	private long toPattern(String decimal, int bitSize) {
		long value = Long.parseLong(decimal);
		if (bitSize < LONG_SIZE && value < 0 && value >= -(1L << (bitSize - 1))) {
			// Example in BYTE: -1 is not below -128, so masking with 255 gives 255, written
			// "11111111". -129 is below the minimum and keeps all 64 bits.
			value &= (1L << bitSize) - 1;
		}
		return value;
	}
}
