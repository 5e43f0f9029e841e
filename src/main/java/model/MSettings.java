/*
 * Keeps the user's language, log level, user-mode level and admin flag, and moves them between a
 * properties file in the user config folder and the shared MRegistry. loadFromFile reads that
 * file, or writes the current values as a new file if reading fails; saveToFile writes them back.
 * getFilePath builds the location from the registry's config folder and file name, so MRegistry
 * must already hold those values.
 */
package model;

import controller.CUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Uygulamanın iyileştirilmesine katkıda bulunmak için verilen bazı ayarlar.
 * Bunlar uygulamanın davranışını değiştirebilir. Örneğin dilini değiştirir.
 */
public class MSettings {
	protected MLanguage language;
	protected int logLevel;
	protected int umLevel;
	/**
	 * Not written to the file; loading sets it from the um value.
	 */
	protected boolean adminMode = false;

	/** Varsayılan ayarları ayağa kaldırır */
	public MSettings() {

		this.language = MLanguage.getDefaultLanguage();
		this.logLevel = 0;
		this.umLevel = 0;
	}

	/** Ayarların tutulduğu dosya yolunu döner */
	protected String getFilePath() {

		// Both values come from MRegistry, which sets them according to the platform.
		String path = (String) MRegistry.getInstance().get("user.config.basepath");
		String filename = (String) MRegistry.getInstance().get("user.config.filename");

		return path + CUtil.getPathSeparator() + filename;
	}

	/** Ayarları diskten okuyarak yükler */
	public void loadFromFile() throws IOException {

		Properties p = new Properties();
		FileInputStream i;

		try {
			i = new FileInputStream(this.getFilePath());

			p.load(i);
			i.close();

			if (p.containsKey("um")) {
				// A um of 100 or more turns admin mode on; a lower value leaves the flag as it was
				// instead of clearing it.
				if (Integer.parseInt(p.getProperty("um")) >= 100) this.setAdminMode(true);

				this.setUmLevel(Integer.parseInt(p.getProperty("um")));
			}

			// A missing log.level makes parseInt throw, which sends control to the outer catch,
			// where the file is rewritten from the current values.
			this.setLogLevel(Integer.parseInt(p.getProperty("log.level")));

			try {
				// MLanguage throws for any code other than tr or en; a missing language key also
				// ends in the inner catch.
				this.setLanguage(new MLanguage(p.getProperty("language")));

			} catch (Exception e) {
				// Dosyaya bozuk değer yazılmışsa varsayılan ayarlar yüklenir.
				this.setLanguage(MLanguage.getDefaultLanguage());
			}
		} catch (Exception e) {
			// Ayar dosyası yoksa dosya fiziksel olarak oluşturulmalı
			FileOutputStream o;

			// Any failure above lands here, not only a missing file; the file is overwritten with
			// the in-memory values, which may already include some values read before the failure.
			o = new FileOutputStream(this.getFilePath());
			p.setProperty("log.level", Integer.toString(this.logLevel));
			p.setProperty("language", this.language.getCode());
			p.setProperty("um", Integer.toString(this.umLevel));

			p.store(o, "init");
			o.close();
		}
	}

	/** Ayarları diske kaydeder */
	public void saveToFile() throws IOException {

		Properties p = new Properties();
		FileOutputStream o;

		o = new FileOutputStream(this.getFilePath());

		p.setProperty("log.level", Integer.toString(this.logLevel));
		p.setProperty("language", this.language.getCode());
		p.setProperty("um", Integer.toString(this.umLevel));

		p.store(o, "updated");
		o.close();
	}

	/** Ayarları diskten okumak yerine hafızadan okur */
	public void loadFromRegistry() {

		this.setLanguage(MRegistry.getInstance().getLanguage());
		this.setLogLevel(MRegistry.getInstance().getLogLevel());
		this.setUmLevel(MRegistry.getInstance().getUmLevel());
	}

	/** Güncel ayarları disk yerine hafızaya (registry) kaydeder */
	public void saveToRegistry() {

		MRegistry.getInstance().setLanguage(this.language);
		MRegistry.getInstance().setUmLevel(this.umLevel);
		MRegistry.getInstance().setLogLevel(this.logLevel);
		MRegistry.getInstance().setAdminMode(this.adminMode);
	}

	public void setLanguage(MLanguage language) {

		this.language = language;
	}
	public MLanguage getLanguage() {

		return this.language;
	}

	public void setLogLevel(int logLevel) {

		// Values outside 1 to 8 are stored as 0, which isLoggingEnabled treats as off; for
		// example, 9 becomes 0.
		if (logLevel <= 0) this.logLevel = 0;
		else if (logLevel >= 9) this.logLevel = 0;
		else this.logLevel = logLevel;
	}
	public int getLogLevel() {

		return this.logLevel;
	}
	public boolean isLoggingEnabled() {

		if (this.logLevel == 0) return false;
		
		return true;
	}

	public void setUmLevel(int umLvl) {

		// Negative levels become 0, and there is no upper limit.
		if (umLvl < 0) this.umLevel = 0;
		else this.umLevel = umLvl;
	}
	public int getUmLevel() {

		return this.umLevel;
	}

	public boolean isAdminMode() {

		return this.adminMode;
	}
	public void setAdminMode(boolean adminMode) {

		this.adminMode = adminMode;
	}

}
