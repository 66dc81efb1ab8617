// Stand-in for the maker's animation library (com.youdao.animation): builder that plays a BaseViewAnimator on a view.
package com.youdao.animation;

import android.view.View;

import com.youdao.animation.nineoldandroids.animation.Animator;

public class YDAnimation {

    /** animatorClass needs a public no-arg constructor. */
    public static Composer builder(Class<? extends BaseViewAnimator> animatorClass) {
        try {
            return new Composer(animatorClass.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(animatorClass.getName(), e);
        }
    }

    public static class Composer {
        private final BaseViewAnimator mAnimator;
        private long mDuration = 1000;

        private Composer(BaseViewAnimator animator) {
            mAnimator = animator;
        }

        public Composer addAnimatorListener(Animator.AnimatorListener listener) {
            mAnimator.addAnimatorListener(listener);
            return this;
        }

        public Composer duration(long duration) {
            mDuration = duration;
            return this;
        }

        public void playOn(View target) {
            mAnimator.animate(target, mDuration);
        }
    }
}
