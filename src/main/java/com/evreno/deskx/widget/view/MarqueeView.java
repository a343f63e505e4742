/*
 * Text view whose focus-dependent behaviour, such as marquee scrolling, starts two seconds after
 * its window becomes visible and stops when the window is hidden. It does this by flipping its own
 * flag, which isFocused returns, and setting the same text again after each change.
 */
package com.evreno.deskx.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeView extends AppCompatTextView {
    /**
     * Delay in milliseconds before the flag turns on.
     */
    private static final long START_DELAY = 2000;
    private boolean focused = false;

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reports focus from this field rather than real input focus, so behaviour tied to focus follows
     * the timer.
     */
    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            postDelayed(startMarquee, START_DELAY);
        } else {
            // Cancels a pending start and clears the flag, then sets the same text again so the
            // view picks up the cleared state.
            removeCallbacks(startMarquee);
            focused = false;
            setText(getText());
        }
    }

    /**
     * Posted when the window becomes visible; raises the flag and sets the same text again so the
     * raised state takes effect.
     */
    private Runnable startMarquee = () -> {
        focused = true;
        setText(getText());
    };
}
