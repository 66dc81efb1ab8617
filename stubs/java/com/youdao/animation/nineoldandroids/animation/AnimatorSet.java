// Stand-in for the maker's animation library (com.youdao.animation, nineoldandroids API): android.animation.AnimatorSet.
package com.youdao.animation.nineoldandroids.animation;

public class AnimatorSet extends Animator {
    public AnimatorSet() {
        super(new android.animation.AnimatorSet());
    }

    public void playTogether(Animator... items) {
        android.animation.Animator[] real = new android.animation.Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            real[i] = items[i].mAnimator;
        }
        ((android.animation.AnimatorSet) mAnimator).playTogether(real);
    }
}
