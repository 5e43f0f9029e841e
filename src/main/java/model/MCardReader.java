package model;

import controller.Application;
import controller.CPkcs11;
import controller.Conversions;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;

/**
 * Bir akıllı kart okuyucu, içindeki kart ve tanınan kartın tokenı.
 * Okuyucu, okuyucu listesindeki sırası ile aynı sıradaki PKCS#11 yuvasına karşılık gelir.
 */
public class MCardReader {
	protected CardTerminal terminal;
	/**
	 * Fixed when the reader is created; it is not updated if readers are later reordered.
	 */
	protected int slotIndex;
	protected boolean cardPresent = false;
	protected String historicalBytes = "";
	protected MToken token = null;

	public MCardReader(CardTerminal terminal, int slotIndex) {
		this.terminal = terminal;
		this.slotIndex = slotIndex;
	}

	public String getName() {
		return this.terminal.getName();
	}

	@Override
	public String toString() {
		return this.getName();
	}

	public boolean isCardPresent() {
		return this.cardPresent;
	}

	/** Takılı kart ATR'sine göre bir AKIS kartı mı */
	public boolean isRecognizedCardPresent() {
		return this.cardPresent && this.historicalBytes.contains("UEKAE");
	}

	/** Kart sürümü: ATR metninde son "V"den sonrası */
	public String getCardVersion() {
		// With no "V" the index is -1 and the whole string is returned.
		return this.historicalBytes.substring(this.historicalBytes.lastIndexOf("V") + 1);
	}

	public boolean isTokenPresent() {
		return this.token != null;
	}

	public MToken getToken() {
		return this.token;
	}

	/** Kartın durumunu okur; kart takıldı veya çıkarıldıysa true döner */
	public boolean update() {
		boolean present;
		try {
			present = this.terminal.isCardPresent();
		} catch (CardException e) {
			present = false;
		}
		// Only a transition counts; an unchanged state neither reconnects nor reopens the session.
		if (present == this.cardPresent) return false;

		this.cardPresent = present;
		this.historicalBytes = "";
		// Any old session is closed before the card is read again.
		this.close();
		if (present) {
			try {
				Card card = this.terminal.connect("*");
				this.historicalBytes = Conversions.hexBytetoPrintableString(card.getATR().getHistoricalBytes(), false);
				// Disconnected without a reset so the PKCS#11 library can use the card afterwards.
				card.disconnect(false);
			} catch (CardException e) {
				Application.logger.warning(this.getName() + ": " + e.getMessage());
			}
			// If the ATR read failed the bytes stay empty, so no token is opened.
			if (this.isRecognizedCardPresent()) this.openToken();
		}
		return true;
	}

	/** Karşılık gelen yuvada token varsa oturum açar */
	protected void openToken() {
		try {
			PKCS11 wrapper = CPkcs11.getWrapper();
			synchronized (CPkcs11.class) {
				long[] slots = wrapper.C_GetSlotList(false);
				// The slot list includes empty slots so indices follow the reader order; a missing
				// slot or token leaves token null.
				if (this.slotIndex >= slots.length || (wrapper.C_GetSlotInfo(slots[this.slotIndex]).flags & PKCS11Constants.CKF_TOKEN_PRESENT) == 0) return;
				this.token = new MToken(slots[this.slotIndex]);
			}
		} catch (Exception e) {
			Application.logger.warning(this.getName() + ": " + e);
		}
	}

	/** Tokenın oturumunu kapatır */
	public void close() {
		if (this.token != null) this.token.close();
		this.token = null;
	}
}
