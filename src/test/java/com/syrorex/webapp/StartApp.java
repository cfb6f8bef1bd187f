/*
 * Runs the launcher path end to end under Robolectric. It starts LoadActivity with a MAIN/LAUNCHER
 * intent and follows the activity it starts into WebActivity through the inherited startApp
 * helper. It then reads the toolbar's item values by reflection and the menu's visible texts after
 * HandleIntent("menu"), prints them and checks there are seven toolbar items. Once every attached
 * toolbar row shows an icon, it renders the window's decor view into a PNG file.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrorex.webapp.activity.LoadActivity;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the launcher LoadActivity with MyApplication and the API server
 * stand-in up; prints what the main screen shows and writes target/start-screen.png.
 */
public class StartApp extends AppTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        WebActivity web = startApp(shadowOf(load).getNextStartedActivity());
        assertEquals("https://www.app.example/welcome", loadedUrl(web)); // a fresh install: first run

        List<String> toolbar = new ArrayList<>();
        RecyclerView toolbarList = web.findViewById(R.id.bottom_toolbar_container);
        // The adapter holds its rows in a declared field named dataMemberses, and each row is read
        // through a public field named value. If either field is renamed, this line throws
        // NoSuchFieldException.
        Field items = toolbarList.getAdapter().getClass().getDeclaredField("dataMemberses");
        items.setAccessible(true);
        for (Object item : (List<?>) items.get(toolbarList.getAdapter())) {
            toolbar.add((String) item.getClass().getField("value").get(item));
        }
        web.HandleIntent("menu");
        List<String> menu = new ArrayList<>();
        // idleUntil repeats the check, so the list is cleared on every attempt and texts from a
        // failed pass don't pile up. The wait ends once at least one non-empty TextView is found.
        idleUntil(() -> { menu.clear(); return texts(web.findViewById(R.id.menu_recyclerview2), menu) > 0; });

        System.out.println("Screen: " + web.getClass().getSimpleName()
                + "\nLoaded URL: " + loadedUrl(web)
                + "\nToolbar: " + toolbar
                + "\nMenu: " + menu);
        assertEquals(7, toolbar.size());

        idleUntil(() -> { // Glide hands the toolbar icons over on the main looper
            for (int i = 0; i < toolbarList.getChildCount(); i++) {
                // Only rows currently attached as children of the list are checked; rows scrolled
                // out of view have no child view here.
                if (((ImageView) toolbarList.getChildAt(i).findViewById(R.id.bottomtbar_image)).getDrawable() == null) return false;
            }
            return true;
        });
        View root = web.getWindow().getDecorView();
        // The decor view must already have a size: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist under the working directory, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the tree depth first, appending the text of each TextView whose text is non-empty and
     * descending into every ViewGroup. It returns the list's total size, which includes entries
     * added before the call.
     */
    private static int texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into.size();
    }
}
