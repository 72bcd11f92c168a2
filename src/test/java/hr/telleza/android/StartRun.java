package hr.telleza.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import bankserver.BankServer;

/**
 * The start command (see README): starts the bank server stand-in, creates JimbaApplication, sends
 * the launcher intent through ActivitySplash and opens the screen it routes to, then prints that
 * activity and the text on it and writes the screen to a PNG. System properties:
 * start.users (stored users, default 0), start.link (a deep link to launch with),
 * start.png (the picture, default target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        BankServer server = AppStart.startServer();
        try {
            AppStart.storeUsers(Integer.getInteger("start.users", 0));
            Intent next = AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), System.getProperty("start.link")));
            System.out.println("splash routed to: " + (next == null ? "nothing" : next.getComponent().getClassName()));
            if (next == null) return;
            Activity screen = AppStart.open(next);
            AppStart.settle(1500);
            System.out.println("activity: " + screen.getClass().getName());
            for (String text : AppStart.screenText(screen)) {
                System.out.println("  text: " + text);
            }
            System.out.println("server calls: " + server.calls());
            File png = AppStart.writePng(screen, new File(System.getProperty("start.png", "target/start-screen.png")));
            System.out.println("screen written to " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
