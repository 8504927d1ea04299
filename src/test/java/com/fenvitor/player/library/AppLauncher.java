package com.fenvitor.player.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app on Robolectric as its users would: the backend stand-in, then the launcher,
 * until the station screen shows; prints the texts on screen and saves a picture of it as
 * target/app-screen.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws IOException {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        TestApp.runFor(2000);
        View screen = TestApp.root(activity);
        System.out.println("On screen:");
        for (String text : TestApp.texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/app-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
