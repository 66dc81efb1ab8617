// Stand-in for the maker's animation library (com.youdao.animation, nineoldandroids API): android.animation.ObjectAnimator.
package com.youdao.animation.nineoldandroids.animation;

public class ObjectAnimator extends Animator {
    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
