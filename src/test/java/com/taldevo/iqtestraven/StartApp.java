package com.taldevo.iqtestraven;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would, under Robolectric (its host here), and follows it until it
 * waits for the user: on a fresh install, SplashScreen and then Tutorial. Each screen is saved as
 * target/screens/NN-Name.png and its texts are printed. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppDriver.launch(SplashScreen.class, launcher);
        show(1, screen);
        screen = AppDriver.follow(screen);
        show(2, screen);
    }

    private static void show(int number, Activity screen) throws Exception {
        String name = String.format("%02d-%s", number, screen.getClass().getSimpleName());
        System.out.println("== " + name + " -> " + AppDriver.screenshot(screen, name));
        System.out.print(AppDriver.texts(screen));
    }
}
