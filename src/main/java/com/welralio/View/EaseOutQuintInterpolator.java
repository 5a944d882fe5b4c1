/*
 * Ease-out quintic curve: maps t to (t-1)^5+1, so 0 gives 0 and 1 gives 1.
 */
package com.welralio.View;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        input -= 1.0f;
        return input * input * input * input * input + 1.0f;
    }
}
