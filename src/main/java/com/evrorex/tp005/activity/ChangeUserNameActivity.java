/*
 * Reuses the e-mail form for the nickname by changing key, title and hint.
 */
package com.evrorex.tp005.activity;

/**
 * 修改昵称: the new name is kept as "username" once the server has it.
 */
public class ChangeUserNameActivity extends ChangeEmailActivity {

	public ChangeUserNameActivity() {
		key = "username";
		title = "修改昵称";
		hint = "请输入昵称";
	}
}
