/*
 * Offers an MD5 hex helper and a symmetric byte scrambler built from two fixed keys that the
 * constructor sets from string literals. opEncryption XORs each byte with the first key and then
 * with the second, each key repeating by index, and opDecryption applies the same two XORs in the
 * other order. Because XOR is its own inverse, decrypting the output of opEncryption restores the
 * input. SDK360Activity uses opDecryption to read the product.xml asset and the ZM_URL bytes.
 */
package com.caldador.tap.activity;

import java.security.MessageDigest;

public class OPSecurity {
	
	private  byte[] key1Bytes = null;
	private  byte[] key2Bytes = null;

	public OPSecurity()
	{
		setKeys("Blaze", "Fire");
	}
	
	private void setKeys(String strKey1, String strKey2)
	{
	    key1Bytes = strKey1.getBytes();
	    key2Bytes = strKey2.getBytes();
	}

	/**
	 * Returns the 32-character lowercase hex form of the digest as bytes, not the raw 16-byte
	 * digest, and returns null if MD5 cannot be obtained.
	 */
	public byte[] opGetMD5(byte[] inStr)
	{
		MessageDigest md5;
		try{
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (Exception e){
			System.out.println(e.toString());
			e.printStackTrace();
			return null;
		}
		
		byte[] md5Bytes = md5.digest(inStr);
		StringBuffer hexValue = new StringBuffer();
		int val = 0;

		for (int i = 0; i < md5Bytes.length; i++) 
		{
			val = md5Bytes[i] & 0xff;
			// Pads single-digit values so every byte gives two characters; for example 0x0a gives
			// "0a", not "a".
			if (val < 16)
				hexValue.append("0");
			
			hexValue.append(Integer.toHexString(val));
		}
			
		return hexValue.toString().getBytes();
	}
	
	public  byte[] opEncryption(byte[] content)
	{
		int len = key1Bytes.length;
		if(content != null)
		{
			byte[] result = new byte[content.length];
			for(int i=0; i<content.length; i++)
				result[i] = (byte) (content[i] ^ key1Bytes[i%len]);
			
			len = key2Bytes.length;
			for(int i=0; i<content.length; i++)
				result[i] = (byte) (result[i] ^ key2Bytes[i%len]);

			return result;
		}

		return null;
	}

	public  byte[] opDecryption(byte[] content)
	{
		int len = key2Bytes.length;
		
		if(content != null)
		{
			byte[] result = new byte[content.length];
			for(int i=0; i<content.length; i++)
				result[i] = (byte) (content[i] ^ key2Bytes[i%len]);
			
			len = key1Bytes.length;
			for(int i=0; i<content.length; i++)
				result[i] = (byte) (result[i] ^ key1Bytes[i%len]);
			
			return result;
		}
		
		return null;
	}
	

}
