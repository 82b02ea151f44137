package com.gardeto.jumpingapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;

// A picture scaled to a width, keeping its aspect ratio
public class Sprite {

    Bitmap bitmap;

    public Sprite(Bitmap source, float width) {
        bitmap = Bitmap.createScaledBitmap(source, Math.round(width), Math.round(width * source.getHeight() / source.getWidth()), true);
    }

    public float getWidth() {
        return bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap.getHeight();
    }

    // (x, y) is the top left corner on the screen
    public void draw(Canvas canvas, float x, float y) {
        canvas.drawBitmap(bitmap, x, y, null);
    }
}
