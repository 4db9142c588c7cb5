/*
 * Builds, signs and submits an Alipay order. The four public key fields must be set before pay()
 * is called. pay() returns at once, and every outcome arrives only on the given Handler.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.alipay.sdk.pay.lib.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付: builds the order string from pay()'s arguments and the shop's keys, signs it with
 * RSA_PRIVATE and hands it to the payment service on a worker thread. The service's raw result goes
 * to the handler as what=1. When the keys fail the check (the signature does not verify with
 * RSA_PUBLIC) the check result goes as what=2 instead, and nothing is paid.
 */
public class PayMethod {

	/**
	 * Read when pay runs: PARTNER and SELLER go into the order, RSA_PRIVATE is a Base64 PKCS#8 key
	 * and RSA_PUBLIC a Base64 X.509 key.
	 */
	public String PARTNER;
	public String SELLER;
	public String RSA_PRIVATE;
	public String RSA_PUBLIC;

	private Context context;
	private Handler handler;

	public PayMethod(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void pay(String subject, String body, String price) {
		// The order number is the local time as MMddHHmmss followed by a random 0 to 9999,
		// unpadded; e.g. 0315142530 with 42 gives "031514253042".
		final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\""
				+ new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date()) + new Random().nextInt(10000)
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread("PayMethod") {
			@Override
			public void run() {
				String payInfo;
				try {
					// SHA256withRSA matches the "RSA2" sign_type appended below.
					Signature signer = Signature.getInstance("SHA256withRSA");
					signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
							new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT))));
					signer.update(orderInfo.getBytes("UTF-8"));
					byte[] sign = signer.sign();
					// Verifying with RSA_PUBLIC right after signing checks that the two keys form
					// a pair before anything is sent.
					Signature checker = Signature.getInstance("SHA256withRSA");
					checker.initVerify(KeyFactory.getInstance("RSA").generatePublic(
							new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC, Base64.DEFAULT))));
					checker.update(orderInfo.getBytes("UTF-8"));
					if (!checker.verify(sign)) {
						handler.obtainMessage(2, false).sendToTarget();
						return;
					}
					// The Base64 signature is URL-encoded, so its '+', '/' and '=' travel as
					// escapes inside the quoted value.
					payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(Base64.encodeToString(sign, Base64.NO_WRAP), "UTF-8")
							+ "\"&sign_type=\"RSA2\"";
				} catch (Exception e) {
					// A failure while decoding keys or signing is reported just like a failed
					// check: what=2 with false, and no payment.
					handler.obtainMessage(2, false).sendToTarget();
					return;
				}
				// The pay call runs on this worker thread; its result string goes to the handler
				// unparsed.
				handler.obtainMessage(1, new PayTask(context).pay(payInfo)).sendToTarget();
			}
		}.start();
	}
}
