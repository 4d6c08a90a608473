package com.pritetor.bcplmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Starts the app: with the stub library server answering at the configuration URL setting, it
 * launches the manifest's launcher screen as Android does, saves it as target/home.png and prints
 * its title and buttons. Surefire runs it by name, as the README says.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);

        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen: " + ((TextView) screen.findViewById(R.id.lblTopTitle)).getText());
        ArrayList<View> buttons = new ArrayList<>();
        window.addTouchables(buttons);
        for (View button : buttons)
            if (button instanceof Button)
                System.out.println("Button: " + ((Button) button).getText());
        System.out.println("Saved target/home.png");
    }
}
