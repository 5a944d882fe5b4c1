/*
 * Relays invalidation and scheduling requests from any drawable to the b_2 held in a, as if that
 * drawable had made them itself.
 */
package android.support.d.a;

import android.graphics.drawable.Drawable;

class c_2 implements Drawable.Callback
{
    final b_2 a;
    
    c_2(final b_2 drawable) {
        this.a = drawable;
    }
    
    public void invalidateDrawable(final Drawable drawable) {
        this.a.invalidateSelf();
    }
    
    public void scheduleDrawable(final Drawable drawable, final Runnable runnable, final long n) {
        this.a.scheduleSelf(runnable, n);
    }
    
    public void unscheduleDrawable(final Drawable drawable, final Runnable runnable) {
        this.a.unscheduleSelf(runnable);
    }
}
