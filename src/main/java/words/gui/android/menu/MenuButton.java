/*
 * Draws a flat menu button that paints a resource icon and a centred label itself rather than
 * using the Button's own text. bind must run before the first draw, because it loads the icon and
 * label, sizes the paint and layout and wires the click. onDraw reads the fields bind set and dims
 * both icon and label while pressed.
 */
package words.gui.android.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import words.gui.android.support.HapticClickListener;
import words.gui.android.en.R;

class MenuButton extends Button {
    protected Drawable icon;
    protected String label;
    protected int size;
    protected int height;
    protected Paint textPaint;
    protected LightingColorFilter pressedFilter;
    protected Rect textBounds;

    MenuButton(Context context) {
        super(context);
    }

    int getItemHeight() {
        return height;
    }

    /**
     * height starts equal to size and grows by one text-line height when the measured label is
     * wider than 90% of the button width; e.g. width 300 gives a 270-pixel threshold. Text size is
     * 17.5% of size, so size 200 gives 35-pixel text.
     */
    void bind(final MenuPanel panel, final MenuItem item, int width, int size) {
        height = size;
        this.size = size;

        pressedFilter = new LightingColorFilter(0xFFD0D0D0, 0);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(this.size * 0.175f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textBounds = new Rect();
        icon = getContext().getResources().getDrawable(item.iconResId);
        label = getContext().getResources().getString(item.labelResId);
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        if (textBounds.width() > width * 0.9)
            height += textBounds.height();

        setLayoutParams(new LinearLayout.LayoutParams(width, height));

        setBackgroundResource(R.drawable.custombutton_flat);

        setOnClickListener(new HapticClickListener() {
            @Override
            protected void onConfirmedClick(View v) {
                // The item's action runs before the panel is hidden, so the action still sees the
                // panel shown.
                item.action.run();
                panel.hide();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is a square of side 35% of size, centred horizontally at one third of the
        // view's height. The label baseline sits at two thirds of size plus half the text height,
        // so any extra height added in bind stays below the label.
        float top = getHeight() * 0.333f;
        float radius = size * 0.35f / 2;
        float centerX = getWidth() / 2f;

        icon.setColorFilter(isPressed() ? pressedFilter : null);
        icon.setBounds(
                (int) (centerX - radius),
                (int) (top - radius),
                (int) (centerX + radius),
                (int) (top + radius)
        );
        icon.draw(canvas);
        textPaint.setColor(isPressed() ? 0xFFD0D0D0 : Color.WHITE);
        canvas.drawText(label, getWidth() / 2, size * 0.666f + textBounds.height() / 2f, textPaint);
    }
}
