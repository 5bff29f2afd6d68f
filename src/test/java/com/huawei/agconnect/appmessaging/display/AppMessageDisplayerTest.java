/*
 * Drives the in-app message displayer inside a Robolectric activity. Each message is handed to the
 * messaging service with a callback that logs display, click and dismiss events as strings. The
 * main looper is then idled, and the shown HAMFrameLayout is found among the views added to the
 * window manager. Setup prepares the connect instance, Picasso and an activity registered with the
 * displayer. Teardown unregisters the activity and turns display back on, since one test switches
 * it off on the service obtained from getInstance. Tests cover banner and card layouts, pictures
 * from a local server, showing one message at a time, pause and redisplay, and disabled display.
 */
package com.huawei.agconnect.appmessaging.display;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.internal.AppMessagingImpl;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMessageDisplayerTest {
    private static final String URL = "https://example.com/offer";
    /**
     * Events appear in arrival order, as "display id", "click id", or a dismiss type followed by
     * the id.
     */
    private final List<String> events = new ArrayList<>();
    private final AGConnectAppMessagingCallback callback = new AGConnectAppMessagingCallback() {
        @Override
        public void onMessageDisplay(AppMessage message) {
            events.add("display " + message.getId());
        }

        @Override
        public void onMessageClick(AppMessage message) {
            events.add("click " + message.getId());
        }

        @Override
        public void onMessageDismiss(AppMessage message, DismissType type) {
            // The dismiss type is logged by name, for example CLICK, BACK_BUTTON or CLICK_OUTSIDE,
            // which tells a dismiss apart from the lowercase click callback.
            events.add(type + " " + message.getId());
        }
    };
    /**
     * The cast gives access to onMessageTriggered and setDisplayEnable.
     */
    private final AppMessagingImpl service = (AppMessagingImpl) AGConnectAppMessaging.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
        // PicassoProvider gives Picasso its context; without it, picture loading in the displayer
        // has no Picasso instance.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The displayer needs a registered activity to add its view to.
        AppMessageDisplayer.getInstance().registerDisplayListener(activity);
    }

    @After
    public void tearDown() {
        AppMessageDisplayer.getInstance().onActivityDestroy(activity);
        service.setDisplayEnable(true);
    }

    private HAMFrameLayout shown() {
        // Message views are added through the window manager rather than the activity layout, so
        // they are found in the shadow's view list; null means nothing is shown.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (view instanceof HAMFrameLayout) {
                return (HAMFrameLayout) view;
            }
        }
        return null;
    }

    private HAMFrameLayout hand(AppMessage message) {
        service.onMessageTriggered(message, callback);
        // Display work is posted to the main looper, so it runs only after idling.
        shadowOf(getMainLooper()).idle();
        return shown();
    }

    private static BannerMessage banner(long id) {
        // The title's opacity of 50 gives the alpha 0x80 checked in the banner test (255 * 0.5
        // rounds to 128), and the empty image string hides the banner image.
        return new BannerMessage(id,
            new BannerMessage.Banner("Sale", "#FF0000", 50, "today", "#0000FF", 100, "#00FF00", 100, "", URL));
    }

    private static CardMessage card(long id, CardMessage.Button minor) {
        // The major button carries the URL; each test supplies its own minor button or null.
        return new CardMessage(id, new CardMessage.Card("Title", "#000000", 100, "Body", "#333333", 100,
            "#FFFFFF", 100, null, null, new CardMessage.Button("Open", "#0000FF", 100, URL), minor));
    }

    @Test
    public void bannerShowsAndIsClickedOrDismissed() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers an activity for VIEW of the URL, so the banner click has something to start
        // and Robolectric records the intent.
        shadowOf(activity.getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);

        HAMFrameLayout view = hand(banner(1));
        TextView title = view.findViewById(R.id.banner_title);
        assertEquals("Sale", title.getText().toString());
        assertEquals(0x80FF0000, title.getCurrentTextColor());
        assertEquals("today", ((TextView) view.findViewById(R.id.banner_body)).getText().toString());
        // The background colour and opacity 100 give an opaque green.
        assertEquals(Color.GREEN, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(View.GONE, view.findViewById(R.id.banner_image).getVisibility());
        // A click opens the URL, then logs "click 1" followed by the CLICK dismiss, and the view
        // is removed.
        view.performClick();
        assertEquals(URL, shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shown());

        // Releasing the back key dismisses with BACK_BUTTON, and a touch outside dismisses with
        // CLICK_OUTSIDE.
        hand(banner(2)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        hand(banner(3)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertNull(shown());
        assertEquals(asList("display 1", "click 1", "CLICK 1", "display 2", "BACK_BUTTON 2", "display 3",
            "CLICK_OUTSIDE 3"), events);
    }

    @Test
    public void cardShowsBothButtonsOrOnlyTheMajorOne() {
        // The minor button has no URL, so clicking it only dismisses: the log shows CLICK 4 with
        // no click callback.
        HAMFrameLayout view = hand(card(4, new CardMessage.Button("Later", "#000000", 100, null)));
        assertEquals("Title", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // The divider line shows only when both buttons exist; with a null minor button, the line
        // and the button are gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.line).getVisibility());
        TextView minor = view.findViewById(R.id.btn_minor);
        assertEquals("Later", minor.getText().toString());
        minor.performClick();

        view = hand(card(5, null));
        assertEquals(View.GONE, view.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_minor).getVisibility());
        TextView major = view.findViewById(R.id.btn_major);
        // "#0000FF" at opacity 100 gives an opaque blue text colour.
        assertEquals(Color.BLUE, major.getCurrentTextColor());
        major.performClick();
        assertEquals(asList("display 4", "CLICK 4", "display 5", "click 5", "CLICK 5"), events);
    }

    @Test
    public void pictureComesFromTheServerAndCloseOnlyDismisses() throws Exception {
        // A local server returns a 20x10 blue PNG, so the picture is loaded over the network path.
        TestImageServer server = new TestImageServer(TestImageServer.png(20, 10, Color.BLUE));
        try {
            service.onMessageTriggered(new PictureMessage(6, new PictureMessage.Picture(server.url, URL)), callback);
            // Loading is asynchronous, so the test idles until the view appears instead of idling
            // once.
            TestImageServer.idleUntil(() -> shown() != null);
            ImageView image = shown().findViewById(R.id.image);
            // The centre pixel (10, 5) must be blue, so the served image was drawn unchanged.
            assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 5));
            // The close button dismisses with CLICK but sends no click callback.
            shown().findViewById(R.id.close).performClick();
            assertEquals(asList("display 6", "CLICK 6"), events);
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Landscape qualifiers make the screen short, so a 200x600 picture is taller than the display.
     */
    @Test
    @Config(qualifiers = "land")
    public void tallPictureIsFittedToALandscapeScreensHeight() throws Exception {
        TestImageServer server = new TestImageServer(TestImageServer.png(200, 600, Color.BLUE));
        try {
            service.onMessageTriggered(new PictureMessage(10, new PictureMessage.Picture(server.url, URL)), callback);
            TestImageServer.idleUntil(() -> shown() != null);
            ImageView image = shown().findViewById(R.id.image);
            // The drawn bitmap must be scaled to exactly the screen height.
            assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        } finally {
            server.stop();
        }
    }

    @Test
    public void secondMessageIsIgnoredWhileOneShows() {
        hand(banner(7));
        // The second banner is ignored while the first shows, so back dismisses banner 7 and no
        // event for 8 is logged.
        hand(banner(8)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(asList("display 7", "BACK_BUTTON 7"), events);
    }

    @Test
    public void aMessageHiddenByPauseShowsAgainOnRedisplay() {
        hand(banner(11));
        // Pausing the activity removes the view, and redisplay followed by an idle shows the same
        // banner again.
        AppMessageDisplayer.getInstance().onActivityPause(activity);
        assertNull(shown());
        AppMessageDisplayer.getInstance().redisplay(activity);
        shadowOf(getMainLooper()).idle();
        assertEquals("Sale", ((TextView) shown().findViewById(R.id.banner_title)).getText().toString());
    }

    @Test
    public void nothingShowsWhenDisplayIsDisabled() {
        // With display off, a triggered message adds no view and makes no callback.
        service.setDisplayEnable(false);
        hand(banner(9));
        assertNull(shown());
        assertTrue(events.isEmpty());
    }
}
