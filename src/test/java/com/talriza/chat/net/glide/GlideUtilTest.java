/*
 * Checks GlideUtil loading against a local StubServer. Each test encodes a bitmap to PNG, stores
 * it with server.state.storeFile to get a URL, hands that URL to GlideUtil, and waits with
 * HttpUtilsTest.await. The first test waits for an image drawable, then reads the server's record
 * of the request. The second waits for a bitmap background, then compares the colours of one of
 * its pixels.
 */
package com.talriza.chat.net.glide;

import static com.talriza.chat.net.HttpUtilsTest.await;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GlideUtilTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    // GlideUtil.load fetches an uploaded image from the server through the app's OkHttp loader and
    // puts it into the view.
    @Test
    public void loadsServedImageThroughOkHttpLoader() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.state.storeFile("red.png", "image/png", png.toByteArray());
        // storeFile returns an absolute URL; cutting off the base URL leaves the path under which
        // the server records the request.
        String path = url.substring(server.baseUrl().length());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        GlideUtil.load(view, url);
        await(() -> view.getDrawable() != null);
        String agent = server.receivedFor(path).get(0).header("User-Agent");
        // OkHttp's default User-Agent begins with "okhttp/", which shows the image was fetched
        // through an OkHttp client.
        assertTrue(agent, agent.startsWith("okhttp/"));
    }

    // loadBackground blurs and darkens the whole picture into a half-size background: a picture red
    // on its left and blue on its right keeps its blue side.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundHoldsTheWholePicture() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 50 to 99 are painted blue; columns 0 to 49 stay red.
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.state.storeFile("halves.png", "image/png", png.toByteArray());

        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        GlideUtil.loadBackground(view, url, 0);
        await(() -> view.getBackground() instanceof BitmapDrawable);
        Bitmap background = ((BitmapDrawable) view.getBackground()).getBitmap();
        // Samples the right edge at half height. If the background held only the picture's left
        // part, this pixel would come out red.
        int right = background.getPixel(background.getWidth() - 1, background.getHeight() / 2);
        // Blur and darkening shift the exact colour, so the test only asks that blue beats red;
        // the pixel's hex value is the failure message.
        assertTrue(Integer.toHexString(right), Color.blue(right) > Color.red(right));
    }
}
