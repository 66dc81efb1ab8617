// Stand-in for the maker's animation library (com.youdao.animation): a view animation built from one AnimatorSet.
package com.youdao.animation;

import android.view.View;

import com.youdao.animation.nineoldandroids.animation.Animator;
import com.youdao.animation.nineoldandroids.animation.AnimatorSet;

public abstract class BaseViewAnimator {
    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    /** Adds the animators for target to getAnimatorAgent(). */
    public abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
        return this;
    }

    public void animate(View target, long duration) {
        prepare(target);
        mAnimatorSet.setDuration(duration).start();
    }
}
