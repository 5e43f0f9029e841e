/*
 * Static helpers that turn byte arrays into hex or character strings and back, pad strings to a
 * fixed width, and pull values out of simple tag-length-value byte sequences. The byte-to-hex
 * routines share one rule for negative bytes. The string decoders and the TLV helpers build their
 * output by calling these routines. No state is kept, so the methods can be called in any order.
 */
package controller;

import java.io.UnsupportedEncodingException;

/**
 * Farklı tipler arasında dönüşüm yapan metotlar. Bulabildiklerimin toplamı.
 */
public class Conversions {
	
	/** Gelen byte dizisini Hex değerler içeren String veri olarak döner**/
	public static String hexBytetoHexString(byte[] hex){
		String result = "";

		// A null array gives an empty string rather than an exception.
		if(hex == null) return result;
		
		for (int i=0; i < hex.length ; i++) {
			// Widening a negative byte to int sign-extends it, so toHexString returns eight
			// digits; for example -1 becomes ffffffff.
			int value = hex[i];
			String part = Integer.toHexString(value);

			// Values 0 to 15 produce one digit and are left-padded, so 10 becomes 0a.
			if(part.length() == 1){
				result = result.concat("0");
				result = result.concat(part);
			}
			else if(part.length() > 2){
				// Keeping the last two of the eight digits gives back the byte, so ffffff9c
				// becomes 9c for -100.
				part = part.substring(6,8);
				result = result.concat(part);
			}
			else result = result.concat(part);
		}
		return result;
	}
	
	/** Gelen byte'ı Hex değerler içeren String veri olarak döner**/
	public static String hexBytetoHexString(byte hex){
		String result = "";
			// Same two-digit rule as the array overload, applied to one byte: 5 gives 05 and -1
			// gives ff.
			int value = hex;
			String part = Integer.toHexString(value);
			
			if(part.length() == 1){
				result = result.concat("0");
				result = result.concat(part);
			}
			else if(part.length() > 2){
				part = part.substring(6,8);
				result = result.concat(part);
			}
			else result = result.concat(part);
		return result;
	}
	
	/** Gelen byte dizisini okunabilir String veriye çevirir**/
	public static String hexBytetoPrintableString(byte[] hex, boolean mask) {
		
		String result = "";
		if(hex.length < 0) return null;
		
		for (int i = 0; i < hex.length; i++) {
			
			// With mask set, the first 0xFF byte (value -1) ends the text and the rest is dropped,
			// so bytes 41 42 FF 43 give AB.
			if (hex[i] == -1 && mask == true) {
				return result;
			}
			
			String part = ".";
			// Only printable ASCII from 32 to 126 is kept as a character; other bytes, including
			// every negative one, show as a dot.
			if ((hex[i] > 31 && hex[i] < 127)) {
				part = String.valueOf((char) hex[i]);
			}
			result = result.concat(part);
		}
		return result;
	}
	
	/** Gelen byte dizisini okunabilir String veriye çevirir**/
	public static String hexBytetoAsciiString(byte[] hex, boolean mask) {
		
		String result = "";
		if(hex.length < 0) return null;
		
		for (int i = 0; i < hex.length; i++) {
			
			// Each byte is cast straight to a char with no filtering; the cast sign-extends, so -1
			// becomes U+FFFF.
			String part = String.valueOf((char) hex[i]);
			result = result.concat(part);
		}
		return result;
	}

	/** Hex string veriyi byte dizisine dönüştürür**/
	public static byte[] hexStringtohexByte(String hex_string) throws UnsupportedEncodingException{
		
		byte[] tmp_byte = new byte[hex_string.length()/2];
        
        // Each pair of hex digits is parsed in base 16 and narrowed to a byte, so ff gives -1; an
        // odd trailing digit is ignored and a non-hex pair throws NumberFormatException.
        for(int i=0; i<hex_string.length()/2 ; i++)  tmp_byte[i] = (byte)Integer.parseInt(hex_string.substring(i*2, i*2+2), 16);
       
        return tmp_byte;
	}
	
	/** Rakamlardan oluşan String'in her karakterini sayısal değerine çevirip karakter dizisi olarak döner**/
	public static String asciiStrtoHexStr_v10PIN(String s) {
		
		byte tmp[] = new byte[s.length()];
		
		if(s.length() > 0) tmp[0] = Byte.parseByte("01", 16);
		
		for(int i=0; i<s.length(); i++) {
			
			// Each digit becomes its numeric value, so 1234 gives bytes 1 2 3 4, which come back
			// as chars with those codes rather than the characters '1' to '4'.
			tmp[i] = (byte) (s.charAt(i) - '0');
		}
		return hexBytetoAsciiString(tmp, false);
	}

	/** Hex String veriyi Ascii String'e dönüştürür**/
	/*Detay: Bir Hex değerini temsil eden byte veri, ascii tablosunda yer alan biçimde okunabilir*/
	public static String hexStringtoAsciiString(String hexString)  {
		
		if (hexString == ""){
			
			return "";
		}
		else{
			
			byte[] tmp_byte = new byte[hexString.length()/2];
		    
		    // Decoded as in hexStringtohexByte and then shown with non-printable bytes as dots, so
		    // 414200 gives AB followed by a dot.
		    for(int i=0; i<hexString.length()/2 ; i++)  tmp_byte[i] = (byte)Integer.parseInt(hexString.substring(i*2, i*2+2), 16); 
		    
		    return hexBytetoPrintableString(tmp_byte, false);
		}
    }

	/** Ascii String inputu Hex String e çevirir**/
	public static String asciiStringtoHexString(String asciiStr){
		
		if(asciiStr.isEmpty()){
			
			return "";
		}
		else{
			
			byte[] tmp_byte = new byte[asciiStr.length()];
			tmp_byte[0] = Byte.parseByte("01", 16);
			for(int i=0; i < asciiStr.length(); i++) {
				
				// Casting a char to byte keeps only its low eight bits, so characters above U+00FF
				// lose data; AB becomes 4142.
				tmp_byte[i] = (byte)asciiStr.charAt(i);
			}
			return hexBytetoHexString(tmp_byte);
		}
	}

	/** ASN.1 TLV encoder **/
    public static String asn1encoder(byte[] tlv){
    	
    	if(tlv == null) return null;
  
    	// Only a sequence with tag 0x02 whose second byte equals the count of remaining bytes is
    	// unwrapped; anything else, including arrays shorter than two bytes, is returned whole as
    	// hex.
    	if (tlv.length < 2 || tlv[0] != 0x02 || tlv[1] != tlv.length-2){
			
			return hexBytetoHexString(tlv);
    	}
			
		else if(tlv[0] == 0x02){
			
			byte value[] = new byte[tlv.length-2];
			
			// Copies the value that follows the tag and length, so 02 02 01 00 yields 0100.
			System.arraycopy(tlv, 2, value, 0, tlv.length-2);
			
			return hexBytetoHexString(value);
		}
		return null;
	}
		
	/** ASN.1 BER-TLV decoder **/
	public static byte[] asn1BerTlvDecoder(byte[] tlv, byte wantedTag){
		
		byte tag;
		int length;
		int pointer = 0, flag = 0;
		byte[] value = null;
		
		// Walks the entries from the start and needs at least a tag byte and a length byte at each
		// step; if the tag is never found the method returns null.
		while(flag == 0 && pointer+1 < tlv.length){
			
			tag = tlv[pointer];
			
			// A match is only recorded here; the length is still read below, and the value is
			// copied from just after this entry's length field.
			if(tag == wantedTag){
				
				flag = 1;
			}
			// A length byte of 0x81 means the length follows in one byte, 0x82 means it follows in
			// two bytes, high byte first; any other byte is the length itself.
			if((tlv[pointer+1] == (byte)0x81) || (tlv[pointer+1] == (byte)0x82)){
				
				if(tlv[pointer+1] == (byte) 0x81){
					length = tlv[pointer+2] & 0xFF;
					
					if(flag == 1){
						value = new byte[length];
						System.arraycopy(tlv, pointer+3, value, 0, length);
						break;
					}
					else{
						pointer += 3;
					}
				}
				else if(tlv[pointer+1] == (byte) 0x82){
					int MSB, LSB;
					MSB = (tlv[pointer+2] & 0xFF);
					LSB = (tlv[pointer+3] & 0xFF);
					// For example, 82 01 2C gives 1*256+44 = 300.
					length = MSB*256 + LSB;
					
					if(flag == 1){
						value = new byte[length];
						System.arraycopy(tlv, pointer+4, value, 0, length);
						break;
					}
					else{
						pointer += 4;
					}
				}
			}
			else{
				length = tlv[pointer+1];
				
				if(flag == 1){
					value = new byte[length];
					System.arraycopy(tlv, pointer+2, value, 0, length);
					break;
				}
				else{
					pointer += 2;
				}
			}
		}
		return value;
	}
	
	/** Gelen stringi, belirtilen karakter ile sola veya sağa, belirtilen uzunluğa getirik padding yapar **/
	public static String padLeft(String s, char padChar, int len) {

		String zeros = "";
		// A string already at or over len comes back unchanged, never cut short; padLeft("123",
		// '0', 5) gives 00123.
		int fark = len - s.length();
		
		if (fark < 0)
			fark = 0;

		for (int k = 0; k < fark; k++) {

			zeros += padChar;
		}

		zeros += s;

		return zeros;
	}

	/**
	 * Works like padLeft but appends the pad characters, so padRight("ab", '*', 4) gives ab**.
	 */
	public static String padRight(String s, char padChar, int len) {

		String zeros = "";
		zeros += s;
		int fark = len - s.length();
		
		if (fark < 0)
			fark = 0;

		for (int k = 0; k < fark; k++) {

			zeros += padChar;
		}
		return zeros;
	}
}
