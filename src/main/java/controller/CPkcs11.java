package controller;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;

import java.nio.charset.StandardCharsets;

import model.MRegistry;

import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * Kartın PKCS#11 kütüphanesine erişim. JDK'nın sarmalayıcısında olmayan C_SetPIN ve
 * C_InitPIN aynı kütüphane dosyasından JNA ile çağırılır; oturumlar ortaktır.
 */
public class CPkcs11 {

	/** JNA ile çağırılan PKCS#11 fonksiyonları (CK_ULONG: NativeLong) */
	public interface Pkcs11Library extends Library {
		NativeLong C_SetPIN(NativeLong hSession, byte[] pOldPin, NativeLong ulOldLen, byte[] pNewPin, NativeLong ulNewLen);
		NativeLong C_InitPIN(NativeLong hSession, byte[] pPin, NativeLong ulPinLen);
	}

	/**
	 * Loaded once per process; a later change of the library path in the registry takes effect
	 * only after a restart.
	 */
	private static PKCS11 wrapper = null;
	private static Pkcs11Library library = null;

	/** Kütüphaneyi bir kez yükleyip sarmalayıcıyı döner */
	public static synchronized PKCS11 getWrapper() throws PKCS11Exception {
		if (wrapper == null) {
			try {
				// Passing false for omitInitialize lets the wrapper call C_Initialize on load.
				wrapper = PKCS11.getInstance(MRegistry.getInstance().getPkcs11LibraryPath(), "C_GetFunctionList", null, false);
			} catch (java.io.IOException e) {
				throw new PKCS11Exception(PKCS11Exception.CKR_GENERAL_ERROR, e.getMessage());
			}
		}
		return wrapper;
	}

	protected static synchronized Pkcs11Library getLibrary() throws PKCS11Exception {
		// The wrapper is loaded first so the library is initialized before any JNA call uses its
		// sessions.
		getWrapper();
		if (library == null) library = Native.load(MRegistry.getInstance().getPkcs11LibraryPath(), Pkcs11Library.class);
		return library;
	}

	/** Oturumdaki kullanıcının (SO girişliyse PUK'un) şifresini değiştirir */
	public static void setPin(long hSession, String oldPin, String newPin) throws PKCS11Exception {
		// PINs are sent as UTF-8 with byte lengths; e.g. "ğ1" is 3 bytes, not 2.
		byte[] o = oldPin.getBytes(StandardCharsets.UTF_8), n = newPin.getBytes(StandardCharsets.UTF_8);
		// Same lock as the wrapper calls, so JNA and the wrapper never enter the library at once.
		synchronized (CPkcs11.class) {
			check(getLibrary().C_SetPIN(new NativeLong(hSession), o, new NativeLong(o.length), n, new NativeLong(n.length)));
		}
	}

	/** SO girişli oturumda kullanıcı şifresini yeniden belirler */
	public static void initPin(long hSession, String pin) throws PKCS11Exception {
		byte[] p = pin.getBytes(StandardCharsets.UTF_8);
		synchronized (CPkcs11.class) {
			check(getLibrary().C_InitPIN(new NativeLong(hSession), p, new NativeLong(p.length)));
		}
	}

	protected static void check(NativeLong rv) throws PKCS11Exception {
		// 0 is CKR_OK; any other value becomes an exception carrying that code, so showWrongPin
		// can test for CKR_PIN_INCORRECT.
		if (rv.longValue() != 0) throw new PKCS11Exception(rv.longValue(), "");
	}
}
