/*
 * Represents a PKCS#11 private key object, reading only its ID and label when constructed. A
 * failed read is printed, leaves fetched false and is not rethrown, and getInfo adds nothing to
 * the base rows.
 */
package model.token;

import java.util.LinkedHashMap;

import model.MToken;

import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenPrivateKey extends MTokenObject {
	
	public MTokenPrivateKey(long objectHandle, MToken owner){
		super(objectHandle, owner, PKCS11Constants.CKO_PRIVATE_KEY);
		this.typeString="private.key";
		this.fetch();
	}
	
	public boolean fetch() {
		try {
			this.ID=fetchID(token.getSessionHandle(), this.handle);
			this.label=fetchLabel(token.getSessionHandle(), this.handle);
			this.fetched=true;
		} catch (PKCS11Exception e) {
			e.printStackTrace();
			this.fetched=false;
		}
		return this.fetched;
	}
	
	public LinkedHashMap<String, String> getInfo(){
		return super.getInfo();
	}
}
