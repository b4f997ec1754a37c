package app.syvonix.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.client.util.MD5;

public class ParamEncoder {

	public static String encryptByPublicKey(String publicKey, String data) throws Exception{
		byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
		byte[] dataBytes = data.getBytes();
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		int inputLen = dataBytes.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段加密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > 117) {
				cache = cipher.doFinal(dataBytes, offSet, 117);
			} else {
				cache = cipher.doFinal(dataBytes, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * 117;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}

	public static String getRegisterAndLoginParams(String params[], String sParams[], String extraParams[], Boolean extraFirst) {
		String p = "";
		if (params != null) {
			p = getURLEncoded(params);
		}
		String s = "";
		for (int i = 0; i < sParams.length; i++) {
			s += sParams[i] + "|";
		}

		if (!s.equals("")) {
			s = s.substring(0, s.length() - 1);
		}
		String encrypted = null;
		try {
			encrypted = ParamEncoder.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtEi61r9FIm3D1kj1IXA+Hpx8h+ukLhmjn2ijQ/XG+cr/MZbWUulZEApLqbyTad43l4H1whaxayJT8Q5Zk/97+3lUsfuCJkWbFsSxyT5PbfGHLKcotOn1gmKTBvyvjJA280VKd6SCx/crB6ZlRw/35WiXRwGZoOk464pWfXXRzzwIDAQAB", s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String temp = getURLEncoded(extraParams);
		if (temp.equals("") || temp == null) {
			if (p.equals("")) {
				p = Utils.toURLEncoded(encrypted);
			} else if (encrypted != null && !encrypted.equals("")) {
				p = p + "," + Utils.toURLEncoded(encrypted);
			}
		} else {
			if (extraFirst) {
				if (p.equals("")) {
					p = temp + "," + Utils.toURLEncoded(encrypted);
				} else {
					p = p + "," + temp + "," + Utils.toURLEncoded(encrypted);
				}
			} else {
				if (p.equals("")) {
					p = Utils.toURLEncoded(encrypted) + "," + temp;
				} else {
					p = p + "," + Utils.toURLEncoded(encrypted) + "," + temp;
				}
			}
		}
		String m = MD5.getMD5(p + "YOUR_SIGN_SALT");
		return p + "," + m;
	}

	public static String getURLEncoded(String params[]) {
		String p = "";
		if (params == null) {
			p = "";
		} else {
			for (int i = 0; i < params.length; i++) {
				p += Utils.toURLEncoded(params[i]) + ",";
			}

			if (!p.equals("")) {
				p = p.substring(0, p.length() - 1);
			}
		}

		return p;
	}

	public static String getPhoneRegistParams(String sParams[], String params[], String token, Boolean ne) {
		String s = "";
		for (int i = 0; i < sParams.length; i++) {
			s += sParams[i] + "|";
		}
		if (!s.equals("")) {
			s = s.substring(0, s.length() - 1);
		}
		String encrypted = null;
		try {
			encrypted = ParamEncoder.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtEi61r9FIm3D1kj1IXA+Hpx8h+ukLhmjn2ijQ/XG+cr/MZbWUulZEApLqbyTad43l4H1whaxayJT8Q5Zk/97+3lUsfuCJkWbFsSxyT5PbfGHLKcotOn1gmKTBvyvjJA280VKd6SCx/crB6ZlRw/35WiXRwGZoOk464pWfXXRzzwIDAQAB", s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String p = getURLEncoded(params);

		if (p.equals("") || p == null) {
			p = Utils.toURLEncoded(encrypted);
		} else {
			p += "," + Utils.toURLEncoded(encrypted) + "," + Utils.toURLEncoded(token);
		}
		String m = MD5.getMD5(p + "YOUR_SIGN_SALT");
		return p + "," + m;
	}

	public static String encryptByPublicKey(byte[] data, String publicKey)
			throws Exception {
		byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		int inputLen = data.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > 117) {
				cache = cipher.doFinal(data, offSet, 117);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * 117;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}

	public static String getDecodeParams(String params[]) {
		String p = "";

		// 用一个英文逗号拼接明文参数
		for (int i = 0; i < params.length; i++) {
			p += params[i] + ",";
		}
		String m = MD5.getMD5(p.substring(0, p.length() - 1)
				+ "YOUR_SIGN_SALT");

		return p + m;
	}
}
