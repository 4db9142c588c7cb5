/*
 * An activity that extends BaseActivity, with every lifecycle hook left empty and no layout set.
 */
package com.evrorex.tp005.activity;

import com.evrorex.tp005.BaseActivity;

public class BuylimitActivity extends BaseActivity{

    @Override
    protected void setContentView() {
        
    }

    @Override
    protected void initView() {
        
    }

    @Override
    protected void setOnClickListener() {
        
    }

    @Override
    protected void processLogic() {
        
    }

	
}
