/*
 * Holds application-wide settings and runtime values in one in-memory string-keyed map behind a
 * lazily created shared instance. The constructor fills in defaults, with library, log and config
 * folders chosen per operating system, and the typed getters cast stored objects back to their
 * types. Other classes such as MSettings copy values in and out, and log writes every entry to the
 * application logger.
 */
package model;

import com.sun.jna.Platform;

import controller.Application;
import controller.CUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Uygulamamızda çalışan tüm sınıfların dünyadan izole biçimde çağırarak yazabildiği,
 * okuyabildiği geniş bir depo. Anlık olarak depolanan değerleri gerçek bir kaydediciye
 * yazmaz. Ayrıca hem ayar gibi değerleri depolar, hem de geçici veri tutar.
 */
public class MRegistry {
	protected HashMap<String, Object> storage;

	protected MRegistry() {
		storage = new HashMap<String, Object>();
		// The typed getters expect the types set here; getLogLevel and getUmLevel unbox Integer,
		// so storing another type under those keys through set makes their casts throw.
		this.set("language", MLanguage.getDefaultLanguage());
		this.set("log.level", 0);
		this.set("um", 0);
		this.set("log.filename", "akia.log");
		this.set("user.config.filename", "akia.ini");
		this.set("admin.mode", false);

		// The three platform checks are independent; on any other system the path keys stay unset
		// and get returns null for them.
		if (Platform.isWindows()) {
			// With windir set to C:\Windows, this yields C:\Windows\system32.
			this.set("library.basepath",System.getenv("windir") + CUtil.getPathSeparator() + "system32");
			this.set("library.pkcs11.filename", "akisp11.dll");
			this.set("log.basepath", System.getenv("USERPROFILE"));
			this.set("user.config.basepath", System.getenv("USERPROFILE"));
		}

		if (Platform.isMac()) {
			this.set("library.basepath", "/usr/local/lib");
			this.set("library.pkcs11.filename", "libakisp11.dylib");
			this.set("log.basepath", System.getenv("HOME"));
			this.set("user.config.basepath", System.getenv("HOME"));
		}

		if (Platform.isLinux()) {
			this.set("library.basepath", "/usr/lib");
			this.set("library.pkcs11.filename", "libakisp11.so");
			this.set("log.basepath", System.getenv("HOME"));
			this.set("user.config.basepath", System.getenv("HOME"));
		}
	}

	public void set(String key, Object value) {

		storage.put(key, value);
	}

	public Object get(String key) {

		return storage.get(key);
	}

	public String getLogFilePath() {

		// Joins the folder and the file name with the platform separator, so /home/u and akia.log
		// give /home/u/akia.log.
		return this.get("log.basepath") + CUtil.getPathSeparator() + this.get("log.filename");
	}

	public String getPkcs11LibraryPath() {

		return this.get("library.basepath") + CUtil.getPathSeparator() + this.get("library.pkcs11.filename");
	}

	public void setLanguage(MLanguage language) {

		this.set("language", language);
	}
	public MLanguage getLanguage() {

		return (MLanguage) this.get("language");
	}

	public void setLogLevel(int logLevel) {

		this.set("log.level", logLevel);
	}
	public int getLogLevel() {

		return (Integer) this.get("log.level");
	}

	public void setUmLevel(int umLvl) {

		this.set("um", umLvl);
	}
	public int getUmLevel() {

		return (Integer) this.get("um");
	}

	public void setAdminMode(boolean adminMode) {

		this.set("admin.mode", adminMode);
	}
	public Boolean getAdminMode() {

		return (Boolean) this.get("admin.mode");
	}

	public void setLogBasepath(String logBasepath) {

		// A null path is ignored, so the platform default stays in place.
		if(logBasepath == null) return;
		this.set("log.basepath", logBasepath);
	}

	private static MRegistry instance = null;

	public static synchronized MRegistry getInstance() {

		// Lazy creation under synchronization, so only one registry exists.
		if (instance == null) instance = new MRegistry();
		
		return instance;
	}

	/**
	 * Forces the instance, and with it the default values, to be created before first use.
	 */
	public static void init() {
		MRegistry.getInstance();
	}

	/** Dictionary verilerini günlüğe kaydeder */
	public void log() {
		Iterator<String> it = this.storage.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Every stored value is rendered with toString, so no entry may be null when this
			// runs.
			String value = this.storage.get(key).toString();

			Application.logger.config("registry." + key + " = " + value);
		}
	}


	/** Sistem ortam değişkenlerini günlüğe kaydeder */
	public void printEnv() {
		Iterator<String> it = System.getenv().keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = System.getenv().get(key);

			Application.logger.config("environment." + key + " = " + value);
		}
	}
}
