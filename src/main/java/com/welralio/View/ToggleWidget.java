package com.welralio.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welralio.R;

/**
 * On/off switch drawn as one of two images; the owner flips it with setState on click.
 */
public class ToggleWidget extends ImageView {
    private boolean state;

    public ToggleWidget(Context context) {
        this(context, null);
    }

    public ToggleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(false);
    }

    public void setState(boolean state) {
        this.state = state;
        setImageResource(state ? R.mipmap.checked : R.mipmap.unchecked);
    }

    public boolean getCurrentState() {
        return state;
    }
}
