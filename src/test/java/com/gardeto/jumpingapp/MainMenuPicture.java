package com.gardeto.jumpingapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start: the game as the launcher starts it, its main menu's first frame written to target/main-menu.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuPicture {

    /**
     * NATIVE graphics mode gives the bitmap real pixels; the default mode only records draw calls.
     */
    @Test
    public void writeMainMenu() throws Exception {
        MainGame game = Host.start();
        Bitmap frame = Bitmap.createBitmap(game.getScreenWidth(), game.getScreenHeight(), Bitmap.Config.ARGB_8888);
        game.drawScene(new Canvas(frame));
        // The path is relative to the working directory. If target is missing, FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
