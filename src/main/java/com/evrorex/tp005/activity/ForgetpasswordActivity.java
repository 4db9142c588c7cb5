/*
 * Reuses the registration e-mail form, with its own title and act, for password recovery.
 */
package com.evrorex.tp005.activity;

/**
 * 忘记密码: the name and the e-mail it was registered with set a new password.
 */
public class ForgetpasswordActivity extends RegisterEmailActivity {

	public ForgetpasswordActivity() {
		title = "找回密码";
		act = "forget_password";
	}
}
