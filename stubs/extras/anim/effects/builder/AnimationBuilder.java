// Stand-in for the view-animation helper's builder (unidentified library): turns an effect and a duration into framework ObjectAnimators.
package extras.anim.effects.builder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import effects.view.animation.AnimationFactory;

public class AnimationBuilder {

    public AnimationFactory.AnimationType type;
    /** Duration in ms. */
    public long duration;
    /** Start delay in ms (inferred); 0 means none. */
    public int m;

    /** Returns the effect on the view, not yet started. A null view animates nothing. */
    public Animator createAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        switch (type) {
            case SQUEEZE:
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f));
                break;
            case FADE_IN:
                set.play(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
                break;
            case FADE_IN_LEFT:
            case FADE_IN_RIGHT:
                float shift = (view == null ? 0 : view.getWidth()) / 4f;
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                        ObjectAnimator.ofFloat(view, "translationX", type == AnimationFactory.AnimationType.FADE_IN_LEFT ? -shift : shift, 0f));
                break;
            case ZOOM_IN:
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
                break;
        }
        set.setDuration(duration);
        set.setStartDelay(m);
        return set;
    }
}
