// Stand-in for the view-animation helper's factory (unidentified library): makes animation builders.
package effects.view.animation;

import extras.anim.effects.builder.AnimationBuilder;

public final class AnimationFactory {

    private AnimationFactory() {
    }

    public static AnimationBuilder createBuilder() {
        return new AnimationBuilder();
    }

    public enum AnimationType {
        SQUEEZE, FADE_IN, FADE_IN_LEFT, FADE_IN_RIGHT, ZOOM_IN
    }
}
