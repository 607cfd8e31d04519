/*
 * Runs two view animations through ViewPropertyAnimator: sliding a gauge view in from the left or
 * out to the left, and scaling a view up while it is pressed. Both rely on the animator starting
 * by itself after the chained calls, and on withLayer to draw the view into a hardware layer only
 * while the animation runs.
 */
package com.talvofen.speedcam.util;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimUtils {

    /**
     * Hidden gauges rest 2000 pixels to the left of their layout position; showing moves
     * translationX back to 0.
     */
    public static final float GAUGE_INITIAL_TRANSLATION_X = -2000f;

    /**
     * When animate is false, showing sets VISIBLE and translation 0, and hiding only moves the
     * view. Neither path touches scale, and the hiding path leaves visibility unchanged.
     */
    public static void animateGaugeView(boolean show,
                                        final View view,
                                        int duration,
                                        boolean animate) {
        if (show) {
            view.setVisibility(View.VISIBLE);
            if (animate) {
                // Overshoots to 1.4x while sliding in, then the end action settles the view back
                // to 1x over 300 ms. The duration argument applies only to the first stage.
                view.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator(1.2f))
                        .scaleX(1.4f)
                        .scaleY(1.4f)
                        .translationX(0)
                        .withLayer()
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.animate()
                                        .withLayer()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setInterpolator(new DecelerateInterpolator(1.2f))
                                        .setDuration(300L);
                            }
                        });
            } else {
                view.setTranslationX(0);
            }
        } else {
            if (animate) {
                // Shrinks to 0.1x while sliding away. The end action hides the view and pins the
                // translation but leaves the scale at 0.1 until the next show animates it back.
                view.animate()
                        .setDuration(duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .translationX(GAUGE_INITIAL_TRANSLATION_X)
                        .scaleX(0.1f)
                        .scaleY(0.1f)
                        .withLayer()
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.INVISIBLE);
                                view.setTranslationX(GAUGE_INITIAL_TRANSLATION_X);
                            }
                        });
            } else {
                view.setTranslationX(GAUGE_INITIAL_TRANSLATION_X);
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the view's own click handling still runs
     * alongside the scaling.
     */
    public static void applyOnTouchAnimation(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("ZZZ", "event.getAction():" + event.getAction());
                switch (event.getAction()) {

                    // A press grows the view to 1.35x in 200 ms. Release or cancel returns it to
                    // 1x, so a drag that leaves the view still shrinks it back when the gesture
                    // ends.
                    case MotionEvent.ACTION_DOWN:
                        view.animate()
                                .scaleY(1.35f)
                                .scaleX(1.35f)
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator());
                        break;

                    // Move events are ignored, so the view keeps its pressed scale while the
                    // finger moves.
                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.animate()
                                .scaleY(1f)
                                .scaleX(1f)
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                }

                return false;
            }
        });
    }
}
