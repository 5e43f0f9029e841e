/*
 * Loads the application's icons once from the model/resource/icon classpath folder and shares them
 * through one lazily created instance. Each field is built by getIcon while that instance is
 * constructed, so every image is read when getInstance first runs rather than when it is first
 * used.
 */
package model;

import javax.swing.ImageIcon;

/**
 * Uygulamada kullanılacak görsellerin yüklenmesini ve tekrar tekrar aynı
 * nesnelerin oluşturulmaması için depolanmasını sağlayan sınıf.
 */
public class MIcon {
	/**
	 * Field initializers run in declaration order as part of construction, each reading its file
	 * at that point.
	 */
	public final ImageIcon APPLICATION = getIcon("application.png");
	public final ImageIcon CARD_READER_WITH_CARD = getIcon("reader_withcard.png");
	public final ImageIcon CARD_READER_WITHOUT_CARD = getIcon("reader_withoutcard.png");
	public final ImageIcon UNKNOWN_CARD = getIcon("unknown_card.png");
	public final ImageIcon RECOGNIZED_CARD = getIcon("recognized_card.png");
	public final ImageIcon SYSTEM = getIcon("system.png");
	public final ImageIcon CERTIFICATE = getIcon("certificate.png");
	public final ImageIcon CERTIFICATE_DEFAULT = getIcon("certificate_default.png");
	public final ImageIcon CERTIFICATE_SET_AS_DEFAULT = getIcon("certificate_setasdefault.png");
	public final ImageIcon CERTIFICATE_EXPORT = getIcon("certificate_export.png");
	public final ImageIcon CERTIFICATE_IMPORT = getIcon("certificate_import.png");
	public final ImageIcon PUBLIC_KEY = getIcon("public_key.png");
	public final ImageIcon PRIVATE_KEY = getIcon("private_key.png");
	public final ImageIcon SECRET_KEY = getIcon("secret_key.png");
	public final ImageIcon LOGIN = getIcon("login.png");
	public final ImageIcon LOGOUT = getIcon("logout.png");
	public final ImageIcon PIN_UNLOCK = getIcon("unlock_pin.png");
	public final ImageIcon PIN_CHANGE = getIcon("change_pin.png");
	public final ImageIcon PUK_CHANGE = getIcon("change_puk.png");
	public final ImageIcon OBJECT_DELETE = getIcon("object_delete.png");

	/** Verilen kaynak dizinden bir icon yükler */
	protected ImageIcon getIcon(String filename) {
		// Resolves through the class loader, so the path is relative to the classpath root rather
		// than to this package.
		return new ImageIcon(getClass().getClassLoader().getResource("model/resource/icon/"+filename));
	}

	private static MIcon instance = null;

	/** Tekil örneği döner, yoksa oluşturur */
	public static synchronized MIcon getInstance() {
		// Because the method is synchronized, concurrent first calls still create only one
		// instance.
		if (instance == null)
			instance = new MIcon();
		return instance;
	}
}
