/*
 * Checks the static helpers of Conversions on hand-built byte arrays: hex text to bytes, an empty
 * PIN string, BER-TLV value extraction with long-form lengths, and removal of DER integer headers.
 * Two builders make the inputs: one narrows ints to bytes, and one appends a counting value to a
 * header.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ConversionsTest {

	/**
	 * Narrows each int to a byte, so 0xFF becomes -1 and arrays can be written as unsigned values.
	 */
	byte[] tlv(int... bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) result[i] = (byte) bytes[i];
		return result;
	}

	byte[] withValue(byte[] header, int length) {
		byte[] result = new byte[header.length + length];
		System.arraycopy(header, 0, result, 0, header.length);
		// Value bytes count 0, 1, 2 and so on, wrapping after 255, so a decoder that cuts the
		// wrong slice or length differs from the expected array.
		for (int i = 0; i < length; i++) result[header.length + i] = (byte) i;
		return result;
	}

	@Test
	void hexStringsAndPinsConvert() throws Exception {
		assertArrayEquals(tlv(0x7F, 0x80, 0xFF), Conversions.hexStringtohexByte("7F80FF"));
		assertEquals("", Conversions.asciiStrtoHexStr_v10PIN(""));
	}

	@Test
	void berTlvLongFormLengthsAndAbsentTags() {
		// 0x81 means one length byte follows, here 0x80 = 128 value bytes; with 0x82 below, two
		// follow, 0x01 0x00 = 256.
		byte[] oneByte = withValue(tlv(0x04, 0x81, 0x80), 0x80);
		assertArrayEquals(withValue(new byte[0], 0x80), Conversions.asn1BerTlvDecoder(oneByte, (byte) 0x04));
		byte[] twoBytes = withValue(tlv(0x04, 0x82, 0x01, 0x00), 0x100);
		assertArrayEquals(withValue(new byte[0], 0x100), Conversions.asn1BerTlvDecoder(twoBytes, (byte) 0x04));
		// Tag 0x01 is present but 0x09 is sought, so the decoder gives null.
		assertNull(Conversions.asn1BerTlvDecoder(tlv(0x01, 0x01, 0x05), (byte) 0x09));
	}

	@Test
	void onlyDerIntegersLoseTheirHeader() {
		// Only a complete 02-length-value is unwrapped; a lone tag, or a length 07 that one
		// remaining byte can't fill, comes back as the whole input in hex.
		assertEquals("05", Conversions.asn1encoder(tlv(0x02, 0x01, 0x05)));
		assertEquals("02", Conversions.asn1encoder(tlv(0x02)));
		assertEquals("020708", Conversions.asn1encoder(tlv(0x02, 0x07, 0x08)));
	}
}
