/*
 * Wraps a certificate object stored on a PKCS#11 token. On construction it reads the object's ID,
 * label and serial number through the owning token's session, then parses the object's value bytes
 * into an X509Certificate. The fetched flag reports whether every step succeeded. The default
 * marker is false unless setDefault is called, and it picks both the icon and the extra info row.
 */
package model.token;

import controller.Application;
import controller.CUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

import model.MIcon;
import model.MToken;

import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenCertificate extends MTokenObject {
	protected boolean isDefault=false;
	protected X509Certificate certificate;
	
	public MTokenCertificate(long objectHandle, MToken owner){
		super(objectHandle, owner, PKCS11Constants.CKO_CERTIFICATE);
		this.typeString="certificate";
		this.fetch();
	}
	
	/**
	 * Any PKCS#11 failure in the three attribute reads skips the certificate parse and leaves
	 * fetched false. Otherwise fetched is whatever fetchCertificate returns.
	 */
	public boolean fetch() {
		try {
			this.ID=fetchID(token.getSessionHandle(), this.handle);
			this.label=fetchLabel(token.getSessionHandle(), this.handle);
			this.serialNumber=fetchSerialNumber(token.getSessionHandle(), this.handle);
			this.fetched=fetchCertificate();
			
		} catch (PKCS11Exception e) {
			e.printStackTrace();
			this.fetched=false;
		}
		return this.fetched;
	}
	
	public void printInfo(){
		System.out.println("certificate label = " + this.label);
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Returns false and leaves certificate unchanged when the token cannot supply the value bytes
	 * or they do not parse as X.509. certificate stays null until a parse succeeds.
	 */
	public boolean fetchCertificate(){
		ByteArrayInputStream is = null;
		CertificateFactory cf = null;
		try {
			is = new ByteArrayInputStream(this.token.getObjectValue(this));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {				
			cf = CertificateFactory.getInstance("X.509");
			this.certificate = (X509Certificate)cf.generateCertificate(is);
		} catch (CertificateException e) {
			e.printStackTrace();
			return false;
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public X509Certificate get(){
		return certificate;
	}

	/**
	 * Appends one row after the name and ID rows that the base class puts first.
	 */
	public LinkedHashMap<String, String> getInfo(){
		LinkedHashMap<String, String> res = super.getInfo();
		res.put(Application.tr("certificate.is.default") + "?", CUtil.booleanToString(this.isDefault()));
		return res;
	}
	
	public ImageIcon getIcon(){
		if (this.isDefault)
			return MIcon.getInstance().CERTIFICATE_DEFAULT;
		else
			return MIcon.getInstance().CERTIFICATE;
	}
}
