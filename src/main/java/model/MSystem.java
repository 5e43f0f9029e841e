package model;

import controller.Application;

import java.util.LinkedHashMap;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

/**
 * Uygulama için önemli bilgilerin depolandığı sınıf.
 */
public class MSystem {
    protected int numberOfCardTerminals;
    protected int numberOfCardTerminalsWithCardPresent;
    protected LinkedHashMap<String, Boolean> info;

    /** İnsanlar tarafından okunabilir bir metne dönüştürür */
    @Override
    public String toString() {
        return Application.tr("system");
    }

    /** Sayaçları ve bilgi tablosunu boş olarak hazırlar */
    public MSystem() {
        this.numberOfCardTerminals = 0;
        this.numberOfCardTerminalsWithCardPresent = 0;
        this.info = new LinkedHashMap<String, Boolean>();
    }

    /** Bazı sistem bilgilerini günceller (örn: akıllı kart okuyuculardaki değişiklikler) */
    public void update(List<CardTerminal> scannedCardTerminals) {
        // Counters and the table are rebuilt from scratch on every scan.
        this.info.clear();
        this.numberOfCardTerminals = 0;
        this.numberOfCardTerminalsWithCardPresent = 0;

        for (int i = 0; i < scannedCardTerminals.size(); i++) {
            this.numberOfCardTerminals += 1;

            CardTerminal ct = scannedCardTerminals.get(i);
            boolean cardPresent = false;
            try {
                // A reader whose state cannot be read is still counted and is recorded with false.
                cardPresent = ct.isCardPresent();
                if (cardPresent) this.numberOfCardTerminalsWithCardPresent += 1;
            } catch (CardException e) {
                e.printStackTrace();
            }
            // Insertion order follows the scan order; two readers with the same name share one
            // entry but are both counted.
            this.info.put(ct.getName(), cardPresent);
        }
    }

    /** Sistemle alakalı bilgileri döner */
    public LinkedHashMap<String, Boolean> getInfo() {
        // Returns the live map, which the next update clears.
        return this.info;
    }

    /** Sistemdeki kart okuyucu sayısını döner */
    public int getNumberOfCardTerminals() {
        return this.numberOfCardTerminals;
    }

    /** Takılı kartı olan kart okuyucu sayısını döner */
    public int getNumberOfCardTerminalsWithCardPresent() {
        return this.numberOfCardTerminalsWithCardPresent;
    }
}
