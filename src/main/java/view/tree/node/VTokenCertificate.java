/*
 * Renders a token's X.509 certificate as an information panel. The constructor must store the
 * model and its certificate before calling the three section builders, because each builder reads
 * those fields. The sections are general token object info, a summary with common names and a
 * date-only validity range, and full details including key usage.
 */
package view.tree.node;

import static controller.Application.tr;

import controller.Conversions;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import model.token.MTokenCertificate;

import view.component.VFormPanel;
import view.component.VHeading1;
import view.component.VInfoPanel;

public class VTokenCertificate
	extends VInfoPanel
{
	/**
	 * Each key is a position in the certificate's key usage bit array, in X.509 bit order. Each
	 * value becomes the suffix of a translation key.
	 */
	public static final HashMap<Integer, String> KEY_USAGE = new HashMap<Integer, String>(){
		{
			put(0, "digitalSignature");
			put(1, "nonRepudiation");
			put(2, "keyEncipherment");
			put(3, "dataEncipherment");
			put(4, "keyAgreement");
			put(5, "keyCertSign");
			put(6, "cRLSign");
			put(7, "encipherOnly");
			put(8, "decipherOnly");
		}
	};
	
	protected MTokenCertificate tokenCertificate;
	protected X509Certificate certificate;
	
	public VTokenCertificate(MTokenCertificate tokenCertificate)
	{
		this.tokenCertificate = tokenCertificate;
		this.certificate = tokenCertificate.get();
		setHeader(tr("certificate"));
		addSpace(10);
		addCertificateObjectInformation();
		addSpace(20);
		addCertificateInformation();
		addSpace(20);
		addCertificateDetails();
		addSpace(10);
	}
	
	protected void addCertificateObjectInformation()
	{
		body.add(new VHeading1(tr("general")));
		body.add(new VFormPanel(tokenCertificate.getInfo()));
	}
	
	protected void addCertificateInformation()
	{
		body.add(new VHeading1(tr("summary")));
		
		VFormPanel info = new VFormPanel();
		info.addRow(tr("certificate.issued.to"), parseCN(certificate.getSubjectDN()
				.getName()));
		info.addRow(tr("certificate.issuer"), parseCN(certificate.getIssuerDN().getName()));
		
		// Shows only day, month and year. The details section shows the full timestamps.
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		info.addRow(tr("validity"), formatter.format(certificate.getNotBefore()) + " - "
				+ formatter.format(certificate.getNotAfter()));
		
		body.add(info);
	}
	
	protected void addCertificateDetails()
	{
		body.add(new VHeading1(tr("details")));
		
		VFormPanel info = new VFormPanel();
		
		info.addRow(tr("version"), "V" + certificate.getVersion());
		info.addRow(tr("serial.number"),
				Conversions.asn1encoder(certificate.getSerialNumber().toByteArray()));
		info.addRow(tr("signature.algorithm"), certificate.getSigAlgName());
		info.addRow(tr("certificate.issuer"), certificate.getIssuerDN().getName());
		info.addRow(tr("certificate.issued.to"), certificate.getSubjectDN().getName());
		info.addRow(tr("valid.from"), certificate.getNotBefore().toString());
		info.addRow(tr("valid.to"), certificate.getNotAfter().toString());
		info.addRow(tr("public.key"), certificate.getPublicKey().getAlgorithm());
		info.addRow(tr("certificate.key.usage"), getKeyUsage());
		
		body.add(info);
	}
	
	protected String getKeyUsage()
	{
		String keyUsage = "";
		boolean[] keyUsageList = certificate.getKeyUsage();
		// Certificates without a key usage extension have no list
		if(keyUsageList == null)
			return keyUsage;
		// Joins the translated names of the set bits with commas. For example, bits 0 and 2 set
		// give the translations of key.usage.digitalSignature and key.usage.keyEncipherment joined
		// by a comma.
		for(int i = 0; i < keyUsageList.length; i++)
		{
			if(keyUsageList[i])
			{
				if(!keyUsage.isEmpty())
				{
					keyUsage += ", ";
				}
				keyUsage += tr("key.usage." + KEY_USAGE.get(i));
			}
		}
		
		return keyUsage;
	}
	
	public static String parseCN(String text)
	{
		// Looks only at the first comma-separated component. If its attribute name is cn, it
		// returns that value, so "CN=Root CA,O=Example" gives "Root CA". Otherwise it returns the
		// whole string unchanged.
		String[] temp = text.split(",");
		temp = temp[0].split("=");
		
		if(temp[0].equalsIgnoreCase("cn") && temp.length > 1)
			return temp[1];
		else
			return text;
	}
}
