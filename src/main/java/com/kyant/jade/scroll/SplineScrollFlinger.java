/*
 * Holds the state of a spline-decelerated fling. fling stamps the start time and derives the total
 * distance and duration from the start velocity. It then sets currY and finalY and clears
 * isFinished, leaving currVelocity untouched.
 */
package com.kyant.jade.scroll;

import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.kyant.jade.animation.FlingCalculator;
import com.kyant.jade.utils.UiParams;

public final class SplineScrollFlinger {
    /**
     * Taken from AnimationUtils.currentAnimationTimeMillis, so elapsed time must be measured on
     * that same clock.
     */
    public long startTime;
    public float initialValue;

    public final FlingCalculator flingCalculator =
        new FlingCalculator(ViewConfiguration.getScrollFriction(), UiParams.density);
    public FlingCalculator.FlingInfo flingInfo =
        new FlingCalculator.FlingInfo(0.0f, 0.0f, 0);
    public boolean isFinished = true;

    public float currVelocity;
    public float currY;
    public float finalY;

    public final void fling(float startValue, float startVelocity) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        initialValue = startValue;

        // Spline deceleration: distance and duration derived from the log of velocity over physical friction
        double velocityTerm = Math.abs(startVelocity) * 0.35;
        double physicalCoefficient = flingCalculator.friction * flingCalculator.magicPhysicalCoefficient;
        double splineDeceleration = Math.log(velocityTerm / physicalCoefficient);
        // Distance is exp(DecelerationRate / DecelMinusOne × l) × coefficient, and duration in
        // milliseconds is exp(l / DecelMinusOne) × 1000, both built from the same logarithm l.
        flingInfo = new FlingCalculator.FlingInfo(startVelocity,
                (float) (Math.exp(FlingCalculator.DecelerationRate / FlingCalculator.DecelMinusOne * splineDeceleration) * physicalCoefficient),
                (long) (Math.exp(splineDeceleration / FlingCalculator.DecelMinusOne) * 1000.0));
        currY = startValue;
        // The distance is unsigned, so the sign of the velocity sets the direction: a start of 100
        // with a negative velocity and a distance of 300 ends at -200.
        finalY = startValue + Math.signum(startVelocity) * flingInfo.distance;
        isFinished = false;
    }
}
