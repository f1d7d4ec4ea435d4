// Small working replacement for the Huawei HMS Agent's pay signing: SHA256withRSA over an object's public fields,
// sorted by name as name=value joined with &, its sign and unset fields left out; keys in Base64 (PKCS#8, X.509).
package com.huawei.android.hms.agent.pay;

import android.util.Log;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Any failure, such as a bad key or a result with no public String sign field, is logged and gives
 * null or false; a PayResultInfo with requestId r1 and amount 5 signs amount=5&requestId=r1.
 */
public class PaySignUtil {
	private final static String TAG = "PaySignUtil";

	public static String calculateSignString(Object request, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			signature.update(content(request));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			Log.e(TAG, "calculateSignString: " + e);
			return null;
		}
	}

	public static boolean checkSign(Object result, String publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			signature.update(content(result));
			return signature.verify(Base64.getDecoder().decode((String) result.getClass().getField("sign").get(result)));
		} catch (Exception e) {
			Log.e(TAG, "checkSign: " + e);
			return false;
		}
	}

	private static byte[] content(Object o) throws IllegalAccessException {
		Map<String, String> fields = new TreeMap<String, String>();
		for (Field f : o.getClass().getFields()) {
			if (!"sign".equals(f.getName()) && f.get(o) != null)
				fields.put(f.getName(), f.getName() + "=" + f.get(o));
		}
		return String.join("&", fields.values()).getBytes(StandardCharsets.UTF_8);
	}
}
