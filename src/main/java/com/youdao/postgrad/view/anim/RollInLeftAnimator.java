/*
 * Brings a view in from the left: it starts one own width to the left, turned to 300 degrees and
 * transparent, and ends in place and opaque. The width is read when prepare runs.
 */
package com.youdao.postgrad.view.anim;

import android.view.View;

import com.youdao.animation.BaseViewAnimator;
import com.youdao.animation.nineoldandroids.animation.ObjectAnimator;

public class RollInLeftAnimator extends BaseViewAnimator {
	@Override
	public void prepare(View target) {
		getAnimatorAgent().playTogether(
			    ObjectAnimator.ofFloat(target, "alpha", 0, 1),
			    ObjectAnimator.ofFloat(target, "translationX", -target.getWidth(), 0),
			    ObjectAnimator.ofFloat(target, "rotation", 300, 360)
				);
	}
}
