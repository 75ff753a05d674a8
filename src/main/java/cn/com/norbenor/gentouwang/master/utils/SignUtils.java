package cn.com.norbenor.gentouwang.master.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * sign expects privateKey as Base64 of a PKCS#8 RSA key. It signs the UTF-8 bytes of content with
 * SHA1withRSA and returns the signature Base64-encoded.
 */
public class SignUtils {

	/**
	 * 签名字符串
	 * 
	 * @param content
	 *            需要签名的内容
	 * @param privateKey
	 *            私钥
	 * @return 签名后的字符串
	 */
	public static String sign(String content, String privateKey) {

		String charset = "UTF-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance("SHA1WithRSA");

			signature.initSign(priKey);
			signature.update(content.getBytes(charset));

			byte[] signed = signature.sign();

			return Base64.encode(signed);
		} catch (Exception e) {
			// Any failure (bad Base64, wrong key type, null content) is only logged, and the
			// method returns null, so callers must check for null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 拼接订单
	 * 
	 * @param subject
	 *            订单摘要
	 * @param body
	 *            订单描述
	 * @param out_trade_no
	 *            商户订单号
	 * @param total_fee
	 *            订单消费金额
	 * @param notify_url
	 *            callback URL
	 * @return 拼接后的订单信息
	 */
	public static String getOrderInfo(String subject, String body, String out_trade_no, String total_fee, String notify_url) {
		// Each value is wrapped in double quotes and the pairs are joined with & in this fixed
		// order, e.g. out_trade_no="..."&subject="...". A null argument appears as the text null.
		String orderInfo = "";
		// partner
		orderInfo += "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		// seller_id
		orderInfo += "&seller_id=" + "\"" + "seller@payments.example" + "\"";
		// out_trade_no
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
		// subject
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// body
		orderInfo += "&body=" + "\"" + body + "\"";
		// total_fee
		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";
		// notify_url
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";
		// service
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// payment_type
		orderInfo += "&payment_type=\"1\"";
		// _input_charset
		orderInfo += "&_input_charset=\"utf-8\"";
		// it_b_pay
		orderInfo += "&it_b_pay=\"30m\"";
		// return_url
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
		return orderInfo;
	}
}
