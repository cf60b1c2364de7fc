/*
 * Time interpolator that starts at 0 (input 0 gives 1 − 1·cos 0) and swings around 1, with the
 * swing shrinking as input grows when damping is positive.
 */
package app.view;

import android.animation.TimeInterpolator;

public final class DampedCosineInterpolator implements TimeInterpolator
{
    public double frequency;
    public double damping;

    // 1 - e^(-t / damping) * cos(frequency * t)
    @Override
    public final float getInterpolation(float input) {
        return (float) (1.0f + (-1.0f * Math.pow(Math.E, -input / damping) *
                Math.cos(frequency * input)));
    }
}
