/*
 * Sends a view out to the right: it slides one own width right, turns 60 degrees clockwise and
 * fades out, all at once. The width is read when prepare runs.
 */
package com.youdao.postgrad.view.anim;

import android.view.View;

import com.youdao.animation.BaseViewAnimator;
import com.youdao.animation.nineoldandroids.animation.ObjectAnimator;

public class RolloutRightAnimator extends BaseViewAnimator {
	@Override
	public void prepare(View target) {
		getAnimatorAgent().playTogether(
			    ObjectAnimator.ofFloat(target, "alpha", 1, 0),
			    ObjectAnimator.ofFloat(target, "translationX", 0, target.getWidth()),
			    ObjectAnimator.ofFloat(target, "rotation", 0, 60)
				);
	}
}
