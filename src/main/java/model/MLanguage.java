package model;

import controller.Application;

/**
 * Uygulamada seçili olan iletişim dilini tutar.
 * Görüldüğü üzere dil olarak Türkçe ve İngilizceden başka birşey yok.
 * Tabii bu liste değiştirilebilir.
 */
public class MLanguage {

	public enum Langs {
		tr, en
    }

	public static final String ENGLISH = "en";
	public static final String TURKISH = "tr";

	protected String code;

	/** Dil kodunu alarak dil yapısını ayağa kaldırır. */
	public MLanguage(String language) throws Exception {

		// The check ignores case; a null code throws before it is reached.
		if (!MLanguage.isSupported(language))
			throw new Exception("unsupported language");

		// Stored in lower case so that Langs.valueOf in toString matches the enum names tr and en.
		this.code = language.toLowerCase();
	}

	/** Dil kodunu bir insanın anlayabileceği metne dönüştürür */
	@Override
	public String toString() {

		Langs currentLang = Langs.valueOf(this.code);

		switch (currentLang) {
		case tr:
			return Application.tr("turkish", "tr");
		case en:
			return Application.tr("english", "en");
		// Not reached for constructed objects, because the constructor accepts only tr and en.
		default:
			return "unknown language";
		}
	}


	/** Mevcut dil kodunu döner */
	public String getCode() {

		return this.code;
	}

	/** Sistemimizde desteklenen varsayılan dili döner */
	public static MLanguage getDefaultLanguage() {
		MLanguage lang = null;
		try {
			// Turkish always passes isSupported, so this normally returns a value, never null.
			lang = new MLanguage(MLanguage.TURKISH);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return lang;
	}

	/** Verilen dili desteklenmiş mi, desteklenmemiş mi'ye göre döner */
	public static boolean isSupported(String language) {

		if (language.equalsIgnoreCase(MLanguage.TURKISH) || language.equalsIgnoreCase(MLanguage.ENGLISH)) {

			return true;
		}
		return false;
	}

	/** Dil Türkçe mi */
	public boolean isTurkish() {

		return this.code.equalsIgnoreCase(MLanguage.TURKISH);
	}

	/** Dil İngilizce mi */
	public boolean isEnglish() {

		return this.code.equalsIgnoreCase(MLanguage.ENGLISH);
	}
}
