/*
 * Wraps a PKCS#11 secret key object, but unlike its siblings its fetch lets PKCS11Exception
 * escape. The constructor catches that exception to set fetched.
 */
package model.token;

import model.MToken;

import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenSecretKey extends MTokenObject {

	public MTokenSecretKey(long objectHandle, MToken owner){
		super(objectHandle, owner, PKCS11Constants.CKO_SECRET_KEY);
		this.typeString="secret.key";
		try {
			fetch();
			// Reached only when both reads returned; a later direct call to fetch never updates
			// this flag.
			this.fetched=true;
		} catch (PKCS11Exception e) {
			this.fetched=false;
			e.printStackTrace();
		}
	}
	
	public void fetch() throws PKCS11Exception {
		this.ID=fetchID(token.getSessionHandle(), this.handle);
		this.label=fetchLabel(token.getSessionHandle(), this.handle);
	}

}
