/*
 * Turns a view about the Y axis from 0 to 180 degrees while fading it fully out.
 * addAnimatorListener only passes its argument on to the base class and returns that result.
 */
package com.youdao.postgrad.view.anim;

import android.view.View;

import com.youdao.animation.BaseViewAnimator;
import com.youdao.animation.nineoldandroids.animation.Animator;
import com.youdao.animation.nineoldandroids.animation.ObjectAnimator;

public class FlipOutAnimator extends BaseViewAnimator {
	@Override
	public void prepare(View target) {
		getAnimatorAgent().playTogether(
			    ObjectAnimator.ofFloat(target, "rotationY", 0, 180),
			    ObjectAnimator.ofFloat(target, "alpha", 1, 0)
				);
	}
	@Override
	public BaseViewAnimator addAnimatorListener(
			Animator.AnimatorListener animatorListener) {
		return super.addAnimatorListener(animatorListener);
	}
}
