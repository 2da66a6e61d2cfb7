// Stand-in for com.bumptech.glide.request.transition.Transition: no transitions are run, so it is always passed as null.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
