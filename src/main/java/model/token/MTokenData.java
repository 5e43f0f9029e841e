/*
 * Represents a PKCS#11 data object whose construction reads only its ID and label. fetched is true
 * only if both reads succeed, and a failing exception is printed rather than thrown.
 */
package model.token;

import java.util.LinkedHashMap;

import model.MToken;

import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenData extends MTokenObject {
	public MTokenData(long objectHandle, MToken owner){
		super(objectHandle, owner, PKCS11Constants.CKO_DATA);
		this.typeString="data";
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
