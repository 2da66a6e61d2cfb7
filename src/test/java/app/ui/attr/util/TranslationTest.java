/*
 * Starts a local translation server fed from a one-line word file, points the app's translate
 * address setting at it, and translates "dog" from en_US to de_DE. The progress bar must show at
 * once. The test then polls until the target field fills, and checks that it holds "Hund", that
 * the progress bar is gone and that the button is visible again. The server is stopped even when
 * an assertion fails.
 */
package app.ui.attr.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void translationFromTheConfiguredServiceFillsTheField() throws Exception {
        File words = folder.newFile("words.txt");
        Files.write(words.toPath(), Collections.singletonList("en|de|dog|Hund"), StandardCharsets.UTF_8);
        // Port 0 is passed, and the port actually used is read back with getPort to build the
        // address below.
        TranslationServer server = new TranslationServer(0, words.getPath());
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the address is stored before translate reads it.
            context.getSharedPreferences(AppHelpers.SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                    .putString(AppHelpers.TRANSLATE_ADDRESS_KEY, "http://127.0.0.1:" + server.getPort() + "/translate").commit();
            EditText target = new EditText(context);
            ImageButton button = new ImageButton(context);
            ProgressBar progressBar = new ProgressBar(context);

            AppHelpers.translate("en_US", "de_DE", "dog", target, button, progressBar, null, null);
            assertEquals(View.VISIBLE, progressBar.getVisibility());
            // Polls for up to 100 × 50 ms, about 5 s. Each round idles the main looper, so the
            // result delivered to the main thread can reach the views.
            for (int i = 0; i < 100 && target.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("Hund", target.getText().toString());
            assertEquals(View.GONE, progressBar.getVisibility());
            assertEquals(View.VISIBLE, button.getVisibility());
        } finally {
            server.stop();
        }
    }
}
