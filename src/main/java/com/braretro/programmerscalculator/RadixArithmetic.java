/*
 * Performs the calculator's arithmetic, bitwise and shift operations on numbers given as strings
 * in the radix chosen by a radio-button id, and returns the result in that same radix. The
 * arithmetic and shift methods convert each operand to a decimal string through the shared
 * converter, compute on long values, and convert the result back with bitSize. In decimal mode
 * they parse the operands directly and never apply bitSize. The bitwise methods work character by
 * character on binary strings, padding the shorter operand with leading zeros. An id that matches
 * none of the four radios yields an empty string.
 */
package com.braretro.programmerscalculator;

import java.math.BigDecimal;

class RadixArithmetic {
	/**
	 * One converter instance is shared by every method, and the class keeps no other state between
	 * calls.
	 */
	private BaseConverter converter = new BaseConverter();

	// Pads the binary form to bitSize and flips every bit
	String complement(int radio, String value, int bitSize) {
		String complement = "";

		// Each radix is first turned into a string of binary digits, and only the decimal
		// conversion is given bitSize. The octal and hex forms get their width from the padding
		// and trimming below. If no radio matches, the string stays empty and is padded to all
		// zeros.
		if (radio == R.id.radioBinary) {
			complement = value;
		} else if (radio == R.id.radioOctal) {
			complement = converter.octalToBinary(value);
		} else if (radio == R.id.radioDecimal) {
			complement = converter.decimalToBinary(value, bitSize);
		} else if (radio == R.id.radioHexaDecimal) {
			complement = converter.hexToBinary(value);
		}

		// Left zero padding keeps the value the same and gives the flip loop exactly bitSize
		// characters to index. For example, "101" with bitSize 8 becomes "00000101", which the
		// loop turns into "11111010".
		if (complement.length() < bitSize) {
			int difference = bitSize - complement.length();
			for (int i = 0; i < difference; i++) {
				complement = '0' + complement;
			}
		}
		// A longer form, such as a result past the size, keeps its low-order bitSize bits
		if (complement.length() > bitSize) {
			complement = complement.substring(complement.length() - bitSize);
		}

		String binaryNumber = "";
		// After padding and trimming, the string is exactly bitSize long, so charAt(i) cannot run
		// past its end. Any character other than '1' counts as 0 and becomes '1'.
		for (int i = 0; i < bitSize; i++) {
			if (complement.charAt(i) == '1') {
				binaryNumber += '0';
			} else {
				binaryNumber += '1';
			}
		}

		// The flipped bits are converted back into the radix the value came in, so the caller
		// reads the complement in the base it typed.
		if (radio == R.id.radioBinary) {
			return binaryNumber;
		} else if (radio == R.id.radioOctal) {
			return converter.binaryToOctal(binaryNumber);
		} else if (radio == R.id.radioDecimal) {
			return converter.binaryToDecimal(binaryNumber, bitSize);
		} else if (radio == R.id.radioHexaDecimal) {
			return converter.binaryToHex(binaryNumber);
		} else {
			return "";
		}
	}

	/**
	 * Each non-decimal branch converts both operands to decimal strings with bitSize, adds them as
	 * longs and converts the sum back with bitSize. Any fitting of the result to the width is left
	 * to the converter. A converted value that is not a plain integer makes Long.parseLong throw
	 * NumberFormatException.
	 */
	String add(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) + Long.parseLong(converter.binaryToDecimal(b, bitSize)));
			return converter.decimalToBinary(result, bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) + Long.parseLong(converter.octalToDecimal(b, bitSize)));
			return converter.decimalToOctal(result, bitSize);
		} else if (radio == R.id.radioDecimal) {
			// Decimal operands are added as plain longs with no bitSize limit, so a sum past the
			// long range wraps around: Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
			return String.valueOf(Long.parseLong(a) + Long.parseLong(b));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) + Long.parseLong(converter.hexToDecimal(b, bitSize)));
			return converter.decimalToHex(result, bitSize);
		}
		return "";
	}

	/**
	 * Uses the same decimal round trip as add, computing a minus b. A negative difference reaches
	 * the converter as a string with a leading minus sign, for example 3 - 5 gives "-2".
	 */
	String subtract(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) - Long.parseLong(converter.binaryToDecimal(b, bitSize)));
			return converter.decimalToBinary(result, bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) - Long.parseLong(converter.octalToDecimal(b, bitSize)));
			return converter.decimalToOctal(result, bitSize);
		} else if (radio == R.id.radioDecimal) {
			return String.valueOf(Long.parseLong(a) - Long.parseLong(b));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a,bitSize);
			result = String.valueOf(Long.parseLong(result) - Long.parseLong(converter.hexToDecimal(b, bitSize)));
			return converter.decimalToHex(result, bitSize);
		}
		return "";
	}

	/**
	 * Uses the same round trip as add with the product. In decimal mode the long product wraps
	 * once it passes the long range, so 2^62 * 4 gives 0.
	 */
	String multiply(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) * Long.parseLong(converter.binaryToDecimal(b, bitSize)));
			return converter.decimalToBinary(result, bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) * Long.parseLong(converter.octalToDecimal(b, bitSize)));
			return converter.decimalToOctal(result, bitSize);
		} else if (radio == R.id.radioDecimal) {
			return String.valueOf(Long.parseLong(a) * Long.parseLong(b));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a,bitSize);
			result = String.valueOf(Long.parseLong(result) * Long.parseLong(converter.hexToDecimal(b, bitSize)));
			return converter.decimalToHex(result, bitSize);
		}
		return "";
	}

	/**
	 * Long division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. A divisor that
	 * parses to 0 throws ArithmeticException in every radix.
	 */
	String divide(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) / Long.parseLong(converter.binaryToDecimal(b, bitSize)));
			return converter.decimalToBinary(result, bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) / Long.parseLong(converter.octalToDecimal(b, bitSize)));
			return converter.decimalToOctal(result, bitSize);
		} else if (radio == R.id.radioDecimal) {
			return String.valueOf(Long.parseLong(a) / Long.parseLong(b));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) / Long.parseLong(converter.hexToDecimal(b, bitSize)));
			return converter.decimalToHex(result, bitSize);
		}
		return "";
	}

	/**
	 * The % result takes the sign of the dividend, so -7 % 3 gives -1 and 7 % -3 gives 1. A zero
	 * divisor throws ArithmeticException.
	 */
	String remainder(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) % Long.parseLong(converter.binaryToDecimal(b, bitSize)));
			return converter.decimalToBinary(result, bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) % Long.parseLong(converter.octalToDecimal(b, bitSize)));
			return converter.decimalToOctal(result, bitSize);
		} else if (radio == R.id.radioDecimal) {
			return String.valueOf(Long.parseLong(a) % Long.parseLong(b));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a, bitSize);
			result = String.valueOf(Long.parseLong(result) % Long.parseLong(converter.hexToDecimal(b, bitSize)));
			return converter.decimalToHex(result, bitSize);
		}
		return "";
	}

	/**
	 * ANDs the characters '0' and '1' directly. Their codes differ only in the lowest bit, so '1'
	 * & '1' is '1' and any pair containing '0' is '0'. Operands in other radixes go to binary, are
	 * padded and combined, then convert back.
	 */
	String and(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String out = "";
			// Padding the shorter operand with leading zeros lines both strings up at their
			// low-order end without changing either value. For example, a = "101" and b = "11"
			// make b "011", and the AND gives "001". Without it, a shorter b would make charAt
			// throw, and a longer b would have its high bits ignored.
			if (a.length() != b.length()) {
				if (a.length() > b.length()) {
					int difference = a.length() - b.length();
					for (int i = 0; i < difference; i++) {
						b = '0' + b;
					}
				} else {
					int difference = b.length() - a.length();
					for (int i = 0; i < difference; i++) {
						a = '0' + a;
					}
				}
			}
			for (int i = 0; i < a.length(); i++) {
				out += (char) (a.charAt(i) & b.charAt(i));
			}
			return out;
		} else if (radio == R.id.radioOctal) {
			// Octal operands are expanded with no bitSize, so only the operands' own lengths
			// decide the padding here.
			String aOctal = converter.octalToBinary(a);
			String bOctal = converter.octalToBinary(b);
			String out = "";
			if (aOctal.length() != bOctal.length()) {
				if (aOctal.length() > bOctal.length()) {
					int difference = aOctal.length() - bOctal.length();
					for (int i = 0; i < difference; i++) {
						bOctal = '0' + bOctal;
					}
				} else {
					int difference = bOctal.length() - aOctal.length();
					for (int i = 0; i < difference; i++) {
						aOctal = '0' + aOctal;
					}
				}
			}
			for (int i = 0; i < aOctal.length(); i++) {
				out += (char) (aOctal.charAt(i) & bOctal.charAt(i));
			}
			return converter.binaryToOctal(out);
		} else if (radio == R.id.radioDecimal) {
			// Decimal operands are expanded with bitSize and the result is read back with bitSize,
			// the same widths that the decimal path of complement uses.
			String aDecimal = converter.decimalToBinary(a, bitSize);
			String bDecimal = converter.decimalToBinary(b, bitSize);
			String out = "";
			if (aDecimal.length() != bDecimal.length()) {
				if (aDecimal.length() > bDecimal.length()) {
					int difference = aDecimal.length() - bDecimal.length();
					for (int i = 0; i < difference; i++) {
						bDecimal = '0' + bDecimal;
					}
				} else {
					int difference = bDecimal.length() - aDecimal.length();
					for (int i = 0; i < difference; i++) {
						aDecimal = '0' + aDecimal;
					}
				}
			}
			for (int i = 0; i < aDecimal.length(); i++) {
				out += (char) (aDecimal.charAt(i) & bDecimal.charAt(i));
			}
			return converter.binaryToDecimal(out, bitSize);
		} else if (radio == R.id.radioHexaDecimal) {
			String aHex = converter.hexToBinary(a);
			String bHex = converter.hexToBinary(b);
			String out = "";
			if (aHex.length() != bHex.length()) {
				if (aHex.length() > bHex.length()) {
					int difference = aHex.length() - bHex.length();
					for (int i = 0; i < difference; i++) {
						bHex = '0' + bHex;
					}
				} else {
					int difference = bHex.length() - aHex.length();
					for (int i = 0; i < difference; i++) {
						aHex = '0' + aHex;
					}
				}
			}
			for (int i = 0; i < aHex.length(); i++) {
				out += (char) (aHex.charAt(i) & bHex.charAt(i));
			}
			return converter.binaryToHex(out);
		}
		return "";
	}

	/**
	 * Works the same way as and, step for step. '0' | '1' keeps the set lowest bit and gives '1',
	 * so a result bit is '1' when either operand has it: "101" OR "011" gives "111".
	 */
	String or(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String out = "";
			if (a.length() != b.length()) {
				if (a.length() > b.length()) {
					int difference = a.length() - b.length();
					for (int i = 0; i < difference; i++) {
						b = '0' + b;
					}
				} else {
					int difference = b.length() - a.length();
					for (int i = 0; i < difference; i++) {
						a = '0' + a;
					}
				}
			}
			for (int i = 0; i < a.length(); i++) {
				out += (char) (a.charAt(i) | b.charAt(i));
			}
			return out;
		} else if (radio == R.id.radioOctal) {
			String aOctal = converter.octalToBinary(a);
			String bOctal = converter.octalToBinary(b);
			String out = "";
			if (aOctal.length() != bOctal.length()) {
				if (aOctal.length() > bOctal.length()) {
					int difference = aOctal.length() - bOctal.length();
					for (int i = 0; i < difference; i++) {
						bOctal = '0' + bOctal;
					}
				} else {
					int difference = bOctal.length() - aOctal.length();
					for (int i = 0; i < difference; i++) {
						aOctal = '0' + aOctal;
					}
				}
			}
			for (int i = 0; i < aOctal.length(); i++) {
				out += (char) (aOctal.charAt(i) | bOctal.charAt(i));
			}
			return converter.binaryToOctal(out);
		} else if (radio == R.id.radioDecimal) {
			String aDecimal = converter.decimalToBinary(a, bitSize);
			String bDecimal = converter.decimalToBinary(b, bitSize);
			String out = "";
			if (aDecimal.length() != bDecimal.length()) {
				if (aDecimal.length() > bDecimal.length()) {
					int difference = aDecimal.length() - bDecimal.length();
					for (int i = 0; i < difference; i++) {
						bDecimal = '0' + bDecimal;
					}
				} else {
					int difference = bDecimal.length() - aDecimal.length();
					for (int i = 0; i < difference; i++) {
						aDecimal = '0' + aDecimal;
					}
				}
			}
			for (int i = 0; i < aDecimal.length(); i++) {
				out += (char) (aDecimal.charAt(i) | bDecimal.charAt(i));
			}
			return converter.binaryToDecimal(out, bitSize);
		} else if (radio == R.id.radioHexaDecimal) {
			String aHex = converter.hexToBinary(a);
			String bHex = converter.hexToBinary(b);
			String out = "";
			if (aHex.length() != bHex.length()) {
				if (aHex.length() > bHex.length()) {
					int difference = aHex.length() - bHex.length();
					for (int i = 0; i < difference; i++) {
						bHex = '0' + bHex;
					}
				} else {
					int difference = bHex.length() - aHex.length();
					for (int i = 0; i < difference; i++) {
						aHex = '0' + aHex;
					}
				}
			}
			for (int i = 0; i < aHex.length(); i++) {
				out += (char) (aHex.charAt(i) | bHex.charAt(i));
			}
			return converter.binaryToHex(out);
		}
		return "";
	}

	/**
	 * Works like and, but compares the characters instead of combining their codes. Unequal digits
	 * give '1' and equal digits give '0', so "101" XOR "011" gives "110".
	 */
	String xor(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String out = "";
			if (a.length() != b.length()) {
				if (a.length() > b.length()) {
					int difference = a.length() - b.length();
					for (int i = 0; i < difference; i++) {
						b = '0' + b;
					}
				} else {
					int difference = b.length() - a.length();
					for (int i = 0; i < difference; i++) {
						a = '0' + a;
					}
				}
			}
			for (int i = 0; i < a.length(); i++) {
				if (a.charAt(i) != b.charAt(i)) {
					out += '1';
				} else {
					out += '0';
				}
			}
			return out;
		} else if (radio == R.id.radioOctal) {
			String aOctal = converter.octalToBinary(a);
			String bOctal = converter.octalToBinary(b);
			String out = "";
			if (aOctal.length() != bOctal.length()) {
				if (aOctal.length() > bOctal.length()) {
					int difference = aOctal.length() - bOctal.length();
					for (int i = 0; i < difference; i++) {
						bOctal = '0' + bOctal;
					}
				} else {
					int difference = bOctal.length() - aOctal.length();
					for (int i = 0; i < difference; i++) {
						aOctal = '0' + aOctal;
					}
				}
			}
			for (int i = 0; i < aOctal.length(); i++) {
				if (aOctal.charAt(i) != bOctal.charAt(i)) {
					out += '1';
				} else {
					out += '0';
				}
			}
			return converter.binaryToOctal(out);
		} else if (radio == R.id.radioDecimal) {
			String aDecimal = converter.decimalToBinary(a, bitSize);
			String bDecimal = converter.decimalToBinary(b, bitSize);
			String out = "";
			if (aDecimal.length() != bDecimal.length()) {
				if (aDecimal.length() > bDecimal.length()) {
					int difference = aDecimal.length() - bDecimal.length();
					for (int i = 0; i < difference; i++) {
						bDecimal = '0' + bDecimal;
					}
				} else {
					int difference = bDecimal.length() - aDecimal.length();
					for (int i = 0; i < difference; i++) {
						aDecimal = '0' + aDecimal;
					}
				}
			}
			for (int i = 0; i < aDecimal.length(); i++) {
				if (aDecimal.charAt(i) != bDecimal.charAt(i)) {
					out += '1';
				} else {
					out += '0';
				}
			}
			return converter.binaryToDecimal(out, bitSize);
		} else if (radio == R.id.radioHexaDecimal) {
			String aHex = converter.hexToBinary(a);
			String bHex = converter.hexToBinary(b);
			String out = "";
			if (aHex.length() != bHex.length()) {
				if (aHex.length() > bHex.length()) {
					int difference = aHex.length() - bHex.length();
					for (int i = 0; i < difference; i++) {
						bHex = '0' + bHex;
					}
				} else {
					int difference = bHex.length() - aHex.length();
					for (int i = 0; i < difference; i++) {
						aHex = '0' + aHex;
					}
				}
			}
			for (int i = 0; i < aHex.length(); i++) {
				if (aHex.charAt(i) != bHex.charAt(i)) {
					out += '1';
				} else {
					out += '0';
				}
			}
			return converter.binaryToHex(out);
		}
		return "";
	}
	/**
	 * Computed as a * 2^b, then truncated to long. For example, 3 shifted by 4 gives 3 * 16 = 48.
	 * An out-of-range result saturates at Long.MAX_VALUE or MIN_VALUE instead of wrapping. A
	 * negative b divides instead.
	 */
	String shiftLeft(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a,bitSize);
			// The shift count b goes through the same decimal conversion as a and is then parsed
			// as a double. The count is therefore whatever signed value the converter reads from
			// it.
			result = String.valueOf(timesPowerOfTwo(Long.parseLong(result), Double.parseDouble(converter.binaryToDecimal(b,bitSize))));
			return converter.decimalToBinary(result,bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a,bitSize);
			result = String.valueOf(timesPowerOfTwo(Long.parseLong(result), Double.parseDouble(converter.octalToDecimal(b,bitSize))));
			return converter.decimalToOctal(result,bitSize);
		} else if (radio == R.id.radioDecimal) {
			// In decimal mode b is parsed directly as a double, so a fractional count such as
			// "1.5" is accepted. Shifting 4 by "1.5" gives 4 * 2.828... = 11.31..., truncated to
			// 11, with no bitSize applied.
			return String.valueOf(timesPowerOfTwo(Long.parseLong(a), Double.parseDouble(b)));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a,bitSize);
			result = String.valueOf(timesPowerOfTwo(Long.parseLong(result), Double.parseDouble(converter.hexToDecimal(b,bitSize))));
			return converter.decimalToHex(result,bitSize);
		}
		return "";
	}
	/**
	 * Division by 2^b truncates toward zero, so -5 shifted right by 1 gives -2, not
	 * the -3 that an arithmetic shift gives.
	 */
	String shiftRight(int radio, String a, String b, int bitSize) {
		if (radio == R.id.radioBinary) {
			String result = converter.binaryToDecimal(a,bitSize);
			// Negating the count turns the multiply into a divide by 2^b: 20 shifted right by 2
			// gives 20 * 0.25 = 5. A negative b therefore multiplies.
			result = String.valueOf(timesPowerOfTwo(Long.parseLong(result), -Double.parseDouble(converter.binaryToDecimal(b,bitSize))));
			return converter.decimalToBinary(result,bitSize);
		} else if (radio == R.id.radioOctal) {
			String result = converter.octalToDecimal(a,bitSize);
			result = String.valueOf(timesPowerOfTwo(Long.parseLong(result), -Double.parseDouble(converter.octalToDecimal(b,bitSize))));
			return converter.decimalToOctal(result,bitSize);
		} else if (radio == R.id.radioDecimal) {
			return String.valueOf(timesPowerOfTwo(Long.parseLong(a), -Double.parseDouble(b)));
		} else if (radio == R.id.radioHexaDecimal) {
			String result = converter.hexToDecimal(a,bitSize);
			result = String.valueOf(timesPowerOfTwo(Long.parseLong(result), -Double.parseDouble(converter.hexToDecimal(b,bitSize))));
			return converter.decimalToHex(result,bitSize);
		}
		return "";
	}

	// a * 2^exponent with a kept whole rather than rounded to a double: truncated toward zero and
	// held within the long range, as the cast of a double holds it
	private static long timesPowerOfTwo(long a, double exponent) {
		// Exponents of 1024 or more overflow the power to infinity. Those below about -1074
		// underflow it to 0, which then gives a product of 0.
		double factor = Math.pow(2, exponent);
		// BigDecimal cannot hold infinity, so this case uses double arithmetic instead. The cast
		// turns +infinity into Long.MAX_VALUE and -infinity into Long.MIN_VALUE, and turns 0 *
		// infinity, which is NaN, into 0.
		if (Double.isInfinite(factor)) return (long) (a * factor);
		// new BigDecimal(double) holds the exact binary value of the factor, so the product keeps
		// every digit of a. Shifting a = 2^60 + 1 left by 1 gives exactly 2^61 + 2, where a double
		// would drop the +1.
		BigDecimal product = new BigDecimal(a).multiply(new BigDecimal(factor));
		// Clamping to the long range before longValue() makes the result saturate, instead of
		// keeping only the low 64 bits. longValue() then drops the fraction, so 2.5 gives 2 and
		// -2.5 gives -2.
		return product.max(BigDecimal.valueOf(Long.MIN_VALUE)).min(BigDecimal.valueOf(Long.MAX_VALUE)).longValue();
	}
}
