/*
 * Base for the token object wrappers, holding the object handle, the owning token, the PKCS#11
 * class and the attributes a subclass reads into ID, label and serialNumber. Each static fetch
 * helper sends a one-entry attribute template to the shared wrapper from CPkcs11 and casts the
 * returned value. Each holds the CPkcs11 class lock for the call, the same lock deleteObject
 * takes. getInfo builds the name and ID rows that subclasses extend.
 */
package model.token;

import controller.Application;
import controller.CPkcs11;
import controller.Conversions;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import model.MToken;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public abstract class MTokenObject {
	
	/**
	 * A translation key, not display text; getTypeString passes it through Application.tr.
	 */
	protected String typeString="unknown.object";
	protected MToken token;
	protected boolean fetched=false;
	protected String label=null;
	protected Long type;
	/**
	 * Among the shown subclasses only the certificate one fills this; elsewhere it stays null
	 * unless set from outside.
	 */
	public byte[] serialNumber;
	public byte[] ID;
	protected long handle;
	
	public MTokenObject(long pHandle, MToken token, long pType){
		this.handle=pHandle;
		this.token=token;
		this.type=pType;
	}
	
	public MToken getToken(){
		return this.token;
	}
	
	public String getTypeString(){
		return Application.tr(typeString);
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the catch path that returns null is
	 * not reached in practice.
	 */
	public byte[] getLabel(){
		try {
			return label.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean isFetched(){
		return this.fetched;
	}
	
	public String toString(){
		return this.label.toString();
	}
	
	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}
	
	// each of these reads a single attribute of the object
	public static long fetchType(long hSession, long hObject) throws PKCS11Exception{
		// The class value comes back boxed, so it is cast to Long and unboxed for the long return.
		CK_ATTRIBUTE attributes = new CK_ATTRIBUTE();
		attributes.type = PKCS11Constants.CKA_CLASS;
		CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[1];
		template[0] = attributes;
		
		PKCS11 wrapper = CPkcs11.getWrapper();
		synchronized(CPkcs11.class)
		{
			wrapper.C_GetAttributeValue(hSession, hObject, template);
		}
		
		return (Long)template[0].pValue;
	}
	
	public static byte[] fetchID(long hSession, long hObject) throws PKCS11Exception{
		CK_ATTRIBUTE attributes = new CK_ATTRIBUTE();
		attributes.type = PKCS11Constants.CKA_ID;
		CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[1];
		template[0] = attributes;
		
		PKCS11 wrapper = CPkcs11.getWrapper();
		synchronized(CPkcs11.class)
		{
			wrapper.C_GetAttributeValue(hSession, hObject, template);
		}
		
		return (byte[])template[0].pValue ;
	}
	
	public static String fetchLabel(long hSession, long hObject) throws PKCS11Exception{
		CK_ATTRIBUTE attributes = new CK_ATTRIBUTE();
		attributes.type = PKCS11Constants.CKA_LABEL;
		CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[1];
		template[0] = attributes;
		
		PKCS11 wrapper = CPkcs11.getWrapper();
		synchronized(CPkcs11.class)
		{
			wrapper.C_GetAttributeValue(hSession, hObject, template);
		}
		return new String((char[])template[0].pValue);
	}
	
	public static byte[] fetchSerialNumber(long hSession, long hObject) throws PKCS11Exception{
		CK_ATTRIBUTE attributes = new CK_ATTRIBUTE();
		attributes.type = PKCS11Constants.CKA_SERIAL_NUMBER;
		CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[1];
		template[0] = attributes;
		
		PKCS11 wrapper = CPkcs11.getWrapper();
		synchronized(CPkcs11.class)
		{
			wrapper.C_GetAttributeValue(hSession, hObject, template);
		}
		
		return (byte[])template[0].pValue;		
	}
	
	
	/**
	 * Insertion order is kept, so the name row precedes the ID row and any rows a subclass adds
	 * come after both.
	 */
	public LinkedHashMap<String, String> getInfo(){
		LinkedHashMap<String,String> res = new LinkedHashMap<String,String>();
		res.put(Application.tr("name"), this.toString());
		res.put("ID", Conversions.asn1encoder(ID));
		return res;
	}	
	
	/**
	 * Any exception from C_DestroyObject is caught and turned into false, so callers learn of
	 * failure only through the return value. The handles come from the arguments, not from this
	 * object.
	 */
	public boolean deleteObject(long hSession, long hObject) throws PKCS11Exception{
		PKCS11 wrapper = CPkcs11.getWrapper();
		try {
			synchronized(CPkcs11.class)
			{
				wrapper.C_DestroyObject(hSession, hObject);
			}
		}
		catch(Exception exc){
			return false;
		}
		return true;
	}
	
}
