package model;

import controller.CPkcs11;
import controller.CUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import model.token.MTokenCertificate;
import model.token.MTokenData;
import model.token.MTokenObject;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.CK_SESSION_INFO;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * Karttaki token: açık bir okuma/yazma oturumu ve içindeki nesneler.
 */
public class MToken {
	/** Varsayılan sertifikanın CKA_ID değerini tutan veri nesnesinin etiketi */
	public static final String DEFAULT_CERTIFICATE_LABEL = "AKIA default certificate";

	protected long sessionHandle;
	protected ArrayList<MTokenObject> objects = new ArrayList<MTokenObject>();

	/** Yuvadaki token üzerinde oturum açar ve nesneleri okur */
	public MToken(long slotId) throws PKCS11Exception {
		PKCS11 wrapper = CPkcs11.getWrapper();
		synchronized (CPkcs11.class) {
			// A read-write session is needed later for creating and destroying objects and for
			// setting PINs.
			this.sessionHandle = wrapper.C_OpenSession(slotId, PKCS11Constants.CKF_SERIAL_SESSION | PKCS11Constants.CKF_RW_SESSION, null, null);
		}
		this.loadObjects();
	}

	public long getSessionHandle() {
		return this.sessionHandle;
	}

	public ArrayList<MTokenObject> getObjects() {
		return this.objects;
	}

	/** Kullanıcı PIN ile giriş yapmış mı */
	public boolean isLoggedIn() {
		try {
			CK_SESSION_INFO info;
			synchronized (CPkcs11.class) {
				info = CPkcs11.getWrapper().C_GetSessionInfo(this.sessionHandle);
			}
			// An SO login does not count as logged in.
			return info.state == PKCS11Constants.CKS_RO_USER_FUNCTIONS || info.state == PKCS11Constants.CKS_RW_USER_FUNCTIONS;
		} catch (PKCS11Exception e) {
			return false;
		}
	}

	/** Nesnenin değerini (CKA_VALUE) döner */
	public byte[] getObjectValue(MTokenObject object) throws PKCS11Exception {
		return this.getAttributeValue(object.getHandle(), PKCS11Constants.CKA_VALUE);
	}

	protected byte[] getAttributeValue(long handle, long type) throws PKCS11Exception {
		CK_ATTRIBUTE[] template = { new CK_ATTRIBUTE(type) };
		synchronized (CPkcs11.class) {
			CPkcs11.getWrapper().C_GetAttributeValue(this.sessionHandle, handle, template);
		}
		return (byte[]) template[0].pValue;
	}

	/** Şablona uyan nesnelerin tutamaçlarını döner */
	protected long[] findObjects(CK_ATTRIBUTE[] template) throws PKCS11Exception {
		PKCS11 wrapper = CPkcs11.getWrapper();
		long[] found = new long[0];
		// The whole init, find and final sequence holds the lock, since a session allows only one
		// active find operation.
		synchronized (CPkcs11.class) {
			wrapper.C_FindObjectsInit(this.sessionHandle, template);
			try {
				long[] part;
				// Fetches in batches of 100 until an empty batch, growing the array each time.
				while ((part = wrapper.C_FindObjects(this.sessionHandle, 100)).length > 0) {
					long[] all = Arrays.copyOf(found, found.length + part.length);
					System.arraycopy(part, 0, all, found.length, part.length);
					found = all;
				}
			} finally {
				// Finalized in finally so a failed search does not leave the operation active and
				// block the next C_FindObjectsInit.
				wrapper.C_FindObjectsFinal(this.sessionHandle);
			}
		}
		return found;
	}

	/** Tokendaki nesneleri sınıflarına göre yeniden okur, varsayılan sertifikayı işaretler */
	public void loadObjects() throws PKCS11Exception {
		// Cleared first; if a search then throws, the list stays empty.
		this.objects.clear();
		// An empty template matches every object the session can see; private objects appear only
		// after login.
		for (long handle : this.findObjects(new CK_ATTRIBUTE[0])) {
			long type = MTokenObject.fetchType(this.sessionHandle, handle);
			if (type == PKCS11Constants.CKO_CERTIFICATE) this.objects.add(new MTokenCertificate(handle, this));
			else if (type == PKCS11Constants.CKO_PUBLIC_KEY) this.objects.add(new MTokenPublicKey(handle, this));
			else if (type == PKCS11Constants.CKO_PRIVATE_KEY) this.objects.add(new MTokenPrivateKey(handle, this));
			else if (type == PKCS11Constants.CKO_SECRET_KEY) this.objects.add(new MTokenSecretKey(handle, this));
			else if (type == PKCS11Constants.CKO_DATA) this.objects.add(new MTokenData(handle, this));
		}
		long[] defaults = this.findDefaultCertificateData();
		// Only the first default data object is used if several exist.
		byte[] defaultID = defaults.length > 0 ? this.getAttributeValue(defaults[0], PKCS11Constants.CKA_VALUE) : null;
		for (MTokenObject object : this.objects) {
			// Without a default data object defaultID is null, so no certificate with an ID is
			// marked.
			if (object instanceof MTokenCertificate) ((MTokenCertificate) object).setDefault(Arrays.equals(object.ID, defaultID));
		}
	}

	protected long[] findDefaultCertificateData() throws PKCS11Exception {
		return this.findObjects(new CK_ATTRIBUTE[] { new CK_ATTRIBUTE(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_DATA),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, DEFAULT_CERTIFICATE_LABEL) });
	}

	/** PIN ile kullanıcı girişi yapar */
	public void login(String pin) throws PKCS11Exception {
		synchronized (CPkcs11.class) {
			CPkcs11.getWrapper().C_Login(this.sessionHandle, PKCS11Constants.CKU_USER, pin.toCharArray());
		}
		this.loadObjects();
	}

	/** Kullanıcı çıkışı yapar */
	public void logout() throws PKCS11Exception {
		synchronized (CPkcs11.class) {
			CPkcs11.getWrapper().C_Logout(this.sessionHandle);
		}
		this.loadObjects();
	}

	/** PIN değiştirir */
	public void changePin(String oldPin, String newPin) throws PKCS11Exception {
		CPkcs11.setPin(this.sessionHandle, oldPin, newPin);
	}

	/** PUK ile yönetici (SO) girişi yapar; kullanıcı girişliyse önce çıkış yapılır */
	protected void loginAsSecurityOfficer(String puk) throws PKCS11Exception {
		// A user session must be logged out before an SO login; this also reloads the objects.
		if (this.isLoggedIn()) this.logout();
		synchronized (CPkcs11.class) {
			CPkcs11.getWrapper().C_Login(this.sessionHandle, PKCS11Constants.CKU_SO, puk.toCharArray());
		}
	}

	/** PUK ile PIN blokesini kaldırıp yeni PIN belirler */
	public void unlockPin(String puk, String newPin) throws PKCS11Exception {
		this.loginAsSecurityOfficer(puk);
		try {
			// Logout runs in finally so the SO login never stays open; it also reloads the
			// objects.
			CPkcs11.initPin(this.sessionHandle, newPin);
		} finally {
			this.logout();
		}
	}

	/** PUK değiştirir */
	public void changePuk(String oldPuk, String newPuk) throws PKCS11Exception {
		this.loginAsSecurityOfficer(oldPuk);
		try {
			// With the SO logged in, C_SetPIN changes the SO PIN, so the old PUK is passed again
			// here.
			CPkcs11.setPin(this.sessionHandle, oldPuk, newPuk);
		} finally {
			this.logout();
		}
	}

	/** Bir X.509 sertifika dosyasını (DER veya PEM) karta yazar */
	public void importCertificate(String path) throws CertificateException, IOException, PKCS11Exception, NoSuchAlgorithmException {
		X509Certificate certificate;
		try (FileInputStream in = new FileInputStream(path)) {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		// Builds a DER INTEGER: tag 0x02, a one-byte length, then the two's-complement value; e.g.
		// serial 0x80 gives 02 02 00 80. The one-byte length fits serials under 128 bytes.
		byte[] serial = certificate.getSerialNumber().toByteArray();
		byte[] serialDer = new byte[serial.length + 2];
		serialDer[0] = 0x02;
		serialDer[1] = (byte) serial.length;
		System.arraycopy(serial, 0, serialDer, 2, serial.length);
		// The ID is the 20-byte SHA-1 of the encoded public key, the value setDefaultCertificate
		// stores and loadObjects compares.
		CK_ATTRIBUTE[] template = {
				new CK_ATTRIBUTE(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_CERTIFICATE),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_CERTIFICATE_TYPE, PKCS11Constants.CKC_X_509),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, CUtil.removeExtension(path)),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_ID, MessageDigest.getInstance("SHA-1").digest(certificate.getPublicKey().getEncoded())),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_SUBJECT, certificate.getSubjectX500Principal().getEncoded()),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_ISSUER, certificate.getIssuerX500Principal().getEncoded()),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_SERIAL_NUMBER, serialDer),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_VALUE, certificate.getEncoded()) };
		synchronized (CPkcs11.class) {
			CPkcs11.getWrapper().C_CreateObject(this.sessionHandle, template);
		}
		this.loadObjects();
	}

	/** Sertifikayı varsayılan yapar: kimliği karttaki veri nesnesine yazılır (eskisi silinir) */
	public void setDefaultCertificate(MTokenCertificate certificate) throws PKCS11Exception {
		// Existing default objects are destroyed first so at most one remains.
		long[] defaults = this.findDefaultCertificateData();
		synchronized (CPkcs11.class) {
			for (long handle : defaults) CPkcs11.getWrapper().C_DestroyObject(this.sessionHandle, handle);
			CPkcs11.getWrapper().C_CreateObject(this.sessionHandle, new CK_ATTRIBUTE[] {
					new CK_ATTRIBUTE(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_DATA),
					new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),
					new CK_ATTRIBUTE(PKCS11Constants.CKA_PRIVATE, false),
					new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, DEFAULT_CERTIFICATE_LABEL),
					new CK_ATTRIBUTE(PKCS11Constants.CKA_VALUE, certificate.ID) });
		}
		this.loadObjects();
	}

	/** Nesneyi karttan siler */
	public boolean deleteObject(MTokenObject object) throws PKCS11Exception {
		boolean deleted = object.deleteObject(this.sessionHandle, object.getHandle());
		// Reloaded whether or not the deletion succeeded.
		this.loadObjects();
		return deleted;
	}

	/** Oturumu kapatır (kart çıkarıldığında) */
	public void close() {
		try {
			synchronized (CPkcs11.class) {
				CPkcs11.getWrapper().C_CloseSession(this.sessionHandle);
			}
		} catch (PKCS11Exception e) {
			// kart çıkınca oturum zaten geçersiz olabilir
		}
	}
}
