/*
 * Wraps another constant state: theme support and changing configurations come straight from it,
 * and each newDrawable overload builds a new b_2 around a fresh drawable from it.
 */
package android.support.d.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class d_2 extends Drawable.ConstantState
{
    private final Drawable.ConstantState a;
    
    public d_2(final Drawable.ConstantState a) {
        this.a = a;
    }
    
    public boolean canApplyTheme() {
        return this.a.canApplyTheme();
    }
    
    public int getChangingConfigurations() {
        return this.a.getChangingConfigurations();
    }
    
    public Drawable newDrawable() {
        final b_2 drawable = new b_2();
        (drawable.a = this.a.newDrawable()).setCallback(drawable.d);
        return drawable;
    }
    
    public Drawable newDrawable(final Resources resources) {
        final b_2 drawable = new b_2();
        (drawable.a = this.a.newDrawable(resources)).setCallback(drawable.d);
        return drawable;
    }
    
    public Drawable newDrawable(final Resources resources, final Resources.Theme theme) {
        final b_2 drawable = new b_2();
        (drawable.a = this.a.newDrawable(resources, theme)).setCallback(drawable.d);
        return drawable;
    }
}
