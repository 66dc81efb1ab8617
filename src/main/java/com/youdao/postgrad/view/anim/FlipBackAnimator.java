/*
 * Flips a view back into sight: it turns about the Y axis from 180 to 360 degrees while fading in,
 * the reverse of FlipOutAnimator.
 */
package com.youdao.postgrad.view.anim;

import android.view.View;

import com.youdao.animation.BaseViewAnimator;
import com.youdao.animation.nineoldandroids.animation.ObjectAnimator;

public class FlipBackAnimator extends BaseViewAnimator {
	@Override
	public void prepare(View target) {
		getAnimatorAgent().playTogether(
			    ObjectAnimator.ofFloat(target, "rotationY", 180, 360),
			    ObjectAnimator.ofFloat(target, "alpha", 0, 1)
				);
	}
}
