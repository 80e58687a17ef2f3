/*
 * A movement method that passes tapped URL links to a subclass callback instead of the default
 * link handling. Only finger-up events are inspected. Other actions go to LinkMovementMethod, so
 * scrolling and selection still work.
 */
package common.view.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class LinkClickHandler extends LinkMovementMethod {
	
	public abstract void onLinkClicked(String url);
	
	@Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP) {
        	return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts the touch point to layout coordinates by removing padding and adding the scroll
        // offset, then finds the character offset under it.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);

        if (links.length != 0) {
        	onLinkClicked(links[0].getURL());
        }

        // The up event is consumed even when no link was hit.
        return true;
    }
}
