/*
 * Builds LayoutAnimationControllers that stagger an animation resource across the children of a
 * list or grid, with id 1 picking one resource and any other value the other. Both methods store
 * the loaded animation and the controller in static fields before returning the controller, so
 * each call replaces what the previous call stored.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.zaldavo.templte.R;

public class AnimailUtils {
	private static Animation animationListIn,animation;
	private static LayoutAnimationController lacIn;
	
	public static LayoutAnimationController loadListViewAnimation(Context context,int id)
	{
		// id 1 uses list_animforlistin; any other id uses list_animforlist in normal order.
		if (id==1) {
			animationListIn=AnimationUtils.loadAnimation(context, R.anim.list_animforlistin);
			// Each child keeps the animation's end state after it finishes instead of snapping
			// back.
			animationListIn.setFillAfter(true);
			lacIn=new LayoutAnimationController(animationListIn);
			// The "in" list animates from the last child to the first.
			lacIn.setOrder(LayoutAnimationController.ORDER_REVERSE);
			// Each child starts 0.05 of the animation's duration after the previous one.
			lacIn.setDelay(0.05f);
		}else {
			animationListIn=AnimationUtils.loadAnimation(context, R.anim.list_animforlist);
			animationListIn.setFillAfter(true);
			lacIn=new LayoutAnimationController(animationListIn);
			lacIn.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lacIn.setDelay(0.05f);
		}
		return lacIn;
	}
	
	public static LayoutAnimationController loadGridViewAnimation(Context context,int id)
	{
		
		// Both branches use normal order and the same delay; only the resource differs.
		if (id==1) {
			animation=AnimationUtils.loadAnimation(context, R.anim.list_anim0to1);
			animation.setFillAfter(true);
			lacIn=new LayoutAnimationController(animation);
			lacIn.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lacIn.setDelay(0.05f);
		}else {
			animation=AnimationUtils.loadAnimation(context, R.anim.list_anim1to0);
			animation.setFillAfter(true);
			lacIn=new LayoutAnimationController(animation);
			lacIn.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lacIn.setDelay(0.05f);
		}
		return lacIn;
	}
}
