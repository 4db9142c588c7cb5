/*
 * Part of the payment SDK stand-in (see PayTask): reads the status out of the service's raw result
 * resultStatus={…};memo={…};result={…}. "9000" is paid, "8000" being confirmed, anything else
 * failed.
 */
package com.alipay.sdk.pay.lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Result {

	private String resultStatus;

	public Result(String raw) {
		Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(raw == null ? "" : raw);
		resultStatus = m.find() ? m.group(1) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
