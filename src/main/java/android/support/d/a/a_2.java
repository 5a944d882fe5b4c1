/*
 * Holds the shareable state of an animated drawable: a configuration mask, an inner p drawable,
 * and animators paired with target names. The constructor deep-copies another instance's state so
 * the copy drives its own drawable and animators, while newDrawable in either form throws
 * IllegalStateException.
 */
package android.support.d.a;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.a.u;

import java.util.ArrayList;

class a_2 extends Drawable.ConstantState
{
    int a;
    p b;
    ArrayList<Animator> c;
    /**
     * Maps each animator in c to the name passed to b.j to look up its target.
     */
    u<Animator, String> d;
    
    public a_2(final Context context, final a_2 state, final Drawable.Callback callback, final Resources resources) {
        // With no source state, every field keeps its default value.
        if (state == null) {
            return;
        }
        this.a = state.a;
        if (state.b != null) {
            final Drawable.ConstantState constantState = state.b.getConstantState();
            if (resources == null) {
                this.b = (p)constantState.newDrawable();
            }
            else {
                this.b = (p)constantState.newDrawable(resources);
            }
            (this.b = (p)this.b.mutate()).setCallback(callback);
            this.b.setBounds(state.b.getBounds());
            this.b.d(false);
        }
        if (state.c != null) {
            final int size = state.c.size();
            this.c = new ArrayList<Animator>(size);
            this.d = new u<Animator, String>(size);
            for (int i = 0; i < size; ++i) {
                final Animator animator = state.c.get(i);
                // Cloning leaves the source animators untouched; each clone is retargeted into
                // this copy's drawable and keyed by itself in d.
                final Animator clone = animator.clone();
                final String s = state.d.get(animator);
                clone.setTarget(this.b.j(s));
                this.c.add(clone);
                this.d.put(clone, s);
            }
        }
    }
    
    public int getChangingConfigurations() {
        return this.a;
    }
    
    public Drawable newDrawable() {
        throw new IllegalStateException("No constant state support for SDK < 24.");
    }
    
    public Drawable newDrawable(final Resources resources) {
        throw new IllegalStateException("No constant state support for SDK < 24.");
    }
}
