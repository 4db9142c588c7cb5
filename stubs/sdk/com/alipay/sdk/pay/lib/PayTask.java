/*
 * Stand-in for the payment service's SDK (支付宝), a billing service that cannot be had here. It
 * takes the signed order string PayMethod builds and answers at once with the service's raw result,
 * resultStatus={…};memo={…};result={…}. It answers unpaid; only a test's own call to answerNext
 * makes the next payment answer paid ("9000") or being confirmed ("8000").
 */
package com.alipay.sdk.pay.lib;

import android.content.Context;

public class PayTask {

	/** The status of the next answer, set by a test; null answers unpaid. */
	private static String next;

	/** The order string of the last payment. */
	private static String last;

	/**
	 * The context is ignored and no payment screen opens here, whereas the payment service's own
	 * SDK opens its payment screen for the user to confirm or cancel.
	 */
	public PayTask(Context context) {
	}

	/** For tests: the next payment answers with this status ("9000" paid, "8000" being confirmed). */
	public static void answerNext(String resultStatus) {
		next = resultStatus;
	}

	/** For tests: the order string the last payment was asked for. */
	public static String lastOrder() {
		return last;
	}

	/** Pays the order; an order string without a signature is refused. */
	public String pay(String orderInfo) {
		last = orderInfo;
		String status = next == null ? "4000" : next;
		next = null;
		if (orderInfo == null || !orderInfo.contains("&sign=\""))
			status = "4001";
		String memo = "9000".equals(status) ? "支付成功" : "8000".equals(status) ? "正在处理中" : "未付款";
		return "resultStatus={" + status + "};memo={" + memo + "};result={"
				+ ("9000".equals(status) ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
