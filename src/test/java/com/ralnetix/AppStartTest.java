/*
 * Launches the app once and checks the names of the native modules and view managers the React
 * host registered, in order. It also checks that a dialog is showing, then renders the activity
 * window with the dialog on top into target/screen.png.
 */
package com.ralnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.ralnetix.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the app launches as Android launches it. Run alone, it is the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsWithItsModulesAndTheSplashShowing() throws Exception {
        MainActivity activity = AppHarness.start();

        List<String> modules = new ArrayList<>();
        for (NativeModule module : AppHarness.host().getNativeModules()) modules.add(module.getName());
        List<String> managers = new ArrayList<>();
        for (ViewManager manager : AppHarness.host().getViewManagers()) managers.add(manager.getName());
        System.out.println("Native modules: " + modules);
        System.out.println("View managers: " + managers);
        // The lists are compared in the order the host returns them, so a change of order fails
        // the test, not only a missing name.
        assertEquals(Arrays.asList("NativeApiCloud", "NativeApiFile", "NativeApiGeo", "NativeApiPay", "NativeApiShare",
                "NativeApiSqlite", "NativeApiSys", "NativeApiUmeng", "NativeApiAdvert", "SplashScreen"), modules);
        assertEquals(Arrays.asList("GRNEditTextView", "NativeAdBannerGDT", "NativeAdBannerCSJ", "NativeAdFeedViewCSJ"),
                managers);

        // The most recently created dialog is taken as the splash.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view that setup has laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Drawing the dialog's window after the activity's paints it over the screen.
        splash.getWindow().getDecorView().draw(canvas);
        // Relative to the working directory; the target folder must exist, or FileOutputStream
        // throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
