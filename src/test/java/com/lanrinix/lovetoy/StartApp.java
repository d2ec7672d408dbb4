package com.lanrinix.lovetoy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanrinix.lovetoy.home.MainActivity;
import com.lanrinix.lovetoy.start.StartPageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does (README: mvn -B test -Dtest=StartApp): the stand-in server, then
 * StartPageActivity, the splash running into MainActivity; prints each screen's texts and writes a PNG of it
 * into target/screens/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        StartPageActivity start = launch(StartPageActivity.class, intentOf(StartPageActivity.class));
        waitFor(() -> shadowNextOrTick(start));
        show(start);
        advance(6500);
        MainActivity main = next(start, MainActivity.class);
        waitFor(() -> texts(main).size() > 10);
        Thread.sleep(1000);
        waitFor(() -> true);
        show(main);
    }

    private static boolean shadowNextOrTick(Activity start) {
        return start.findViewById(R.id.start_count_down_layout).getVisibility() == View.VISIBLE;
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + ": " + texts(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
