/*
 * A game object that is either a bitmap or one line of text drawn with its own Paint. Size,
 * highlighting and drawing each branch on whether text is null. The touch test compares the raw
 * screen touch against screenY, so it works for buttons placed in the world and for buttons fixed
 * to the screen.
 */
package com.gardeto.jumpingapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.MotionEvent;

// A touchable picture or text
public class Button extends GameObject {

    String text;
    int textColor;
    Paint paint = new Paint();

    public Button(Sprite sprite, float x, float y, SurfaceGameActivity game, boolean inWorld) {
        super(sprite, x, y, game, inWorld);
    }

    public Button(String text, int textSizeDp, Typeface typeface, int color, float x, float y, SurfaceGameActivity game, boolean inWorld) {
        // There is no sprite, so while text is set every size and drawing call takes the text
        // branch.
        super(null, x, y, game, inWorld);
        this.text = text;
        textColor = color;
        paint.setTextSize(game.dpToPx(textSizeDp));
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    public float getWidth() {
        return text == null ? super.getWidth() : paint.measureText(text);
    }

    @Override
    public float getHeight() {
        return text == null ? super.getHeight() : paint.getTextSize();
    }

    /**
     * Edges count as inside. Only y goes through screenY, because scrolling moves objects
     * vertically only.
     */
    public boolean isTouched(MotionEvent event) {
        return event.getX() >= x && event.getX() <= x + getWidth()
                && event.getY() >= screenY() && event.getY() <= screenY() + getHeight();
    }

    // Text in the colour, a picture tinted with it
    public void highlight(int color) {
        if (text == null)
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        else
            paint.setColor(color);
    }

    /**
     * For text, restores the colour the constructor saved in textColor. For a picture, clearing
     * the filter draws the bitmap untinted again.
     */
    public void resetHighlight() {
        if (text == null)
            paint.setColorFilter(null);
        else
            paint.setColor(textColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // drawText places text by its baseline. The baseline goes at the bottom of the box
        // (screenY plus the text size), raised by the descent so that tails of letters stay inside
        // the hit area.
        if (text == null)
            canvas.drawBitmap(sprite.bitmap, x, screenY(), paint);
        else
            canvas.drawText(text, x, screenY() + getHeight() - paint.descent(), paint);
    }
}
