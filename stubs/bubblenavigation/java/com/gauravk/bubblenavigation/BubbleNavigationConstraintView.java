/*
 * Stand-in for the BubbleNavigation library's tab bar, which no registry here serves. Each child is
 * one tab. A tap on a child makes it the active tab, drawn in other colours than the inactive ones,
 * and reports the child and its index to the listener.
 */
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BubbleNavigationConstraintView extends LinearLayout {
    private static final int ACTIVE_BACKGROUND = Color.parseColor("#3F51B5");
    private static final int INACTIVE_TEXT = Color.parseColor("#424242");
    private BubbleNavigationChangeListener listener;

    public BubbleNavigationConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setActive(position);
                    if (listener != null) {
                        listener.onNavigationChanged(view, position);
                    }
                }
            });
        }
        setActive(0);
    }

    private void setActive(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean active = i == position;
            tab.setSelected(active);
            tab.setBackgroundColor(active ? ACTIVE_BACKGROUND : Color.TRANSPARENT);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(active ? Color.WHITE : INACTIVE_TEXT);
            }
        }
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        this.listener = listener;
    }
}
