/*
 * Checks two sound helpers through Robolectric's media shadows. MediaPlayerUtil's queue is checked
 * by recording each data source the shadow MediaPlayer is handed. SoundPoolHelper is checked by
 * reading its private static SoundPool through reflection and inspecting the shadow's playbacks.
 */
package com.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import com.zlxx365.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void mediaPlayerUtilPlaysTheQueueInOrderAndDropsRepeats() {
        List<DataSource> played = new ArrayList<>();
        // The provider runs once for each source the player is given, so the list records play
        // order; MediaInfo(100, 0) is a 100 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // Four adds (sf, zto, zto, sf) must yield only sf and then zto, so the test expects the
        // repeated adds to be dropped.
        MediaPlayerUtil.addresource(R.raw.sf);
        MediaPlayerUtil.addresource(R.raw.zto);
        MediaPlayerUtil.addresource(R.raw.zto);
        MediaPlayerUtil.addresource(R.raw.sf);
        // One second of main-looper time lets both 100 ms clips finish, so the queue moves on to
        // the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MediaPlayerUtil.release();

        String base = "android.resource://" + AppApplication.getContext().getPackageName() + "/";
        List<DataSource> expected = new ArrayList<>();
        expected.add(DataSource.toDataSource(AppApplication.getContext(), Uri.parse(base + R.raw.sf)));
        expected.add(DataSource.toDataSource(AppApplication.getContext(), Uri.parse(base + R.raw.zto)));
        assertEquals(expected, played);
    }

    @Test
    public void theQueuePlaysAfterPlaySoundFails() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100, 0);
            // Every clip fails 10 ms in, so playSound's clip errors out during the 50 ms idle
            // below.
            info.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        MediaPlayerUtil.playSound(AppApplication.getContext(), R.raw.sf);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MediaPlayerUtil.addresource(R.raw.zto);
        MediaPlayerUtil.release();
        // Two sources means the queued clip was still handed to a player after the failed one.
        assertEquals(2, played.size());
    }

    @Test
    public void soundPoolHelperLoadsEachSoundOnceAndPlaysIt() throws Exception {
        SoundPoolHelper helper = SoundPoolHelper.getInstance();
        // The pool is a static field, hence get(null); its shadow records loads and plays.
        Field field = SoundPoolHelper.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));
        helper.play(R.raw.warning);
        // The first play is requested before the load is reported, and the second after it.
        pool.notifyResourceLoaded(R.raw.warning, true);
        helper.play(R.raw.warning);
        assertTrue(pool.wasResourcePlayed(R.raw.warning));
        List<ShadowSoundPool.Playback> playbacks = pool.getResourcePlaybacks(R.raw.warning);
        assertEquals(2, playbacks.size());
        // Two playbacks sharing one sound id show that the resource was loaded only once.
        assertEquals(playbacks.get(0).soundId, playbacks.get(1).soundId);
    }
}
