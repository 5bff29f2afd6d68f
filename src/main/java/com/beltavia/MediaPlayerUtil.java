/*
 * Plays raw sound resources one after another through a single shared MediaPlayer. addresource
 * queues a resource id, and when the player is idle the head of the queue is loaded and started at
 * once. Each finished sound fires the completion listener, which loads the next queued id, until
 * the queue is empty. release tears the player and queue down, and init rebuilds them on the next
 * addresource. playSound plays a sound outside the queue.
 */
package com.beltavia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;

public class MediaPlayerUtil {
    private static MediaPlayer player;
    private static ArrayList<Integer> resources;
    /**
     * Id of the sound most recently started, or 0 once the queue has run dry; it is used to ignore
     * a repeat of the sound still playing.
     */
    private static int lastMedia;



    private static MyOnCompletionListener myOnCompletionListener;

    /**
     * Returns early when a player already exists, so repeated calls keep the current queue and
     * listener.
     */
    public static void init(){
        if(player != null)
            return;
        player = new MediaPlayer();
        resources = new ArrayList<>();
        myOnCompletionListener = new MyOnCompletionListener();
        player.setOnCompletionListener(myOnCompletionListener);
    }

    public static void release(){
        if(player == null)
            return;
        player.setOnCompletionListener(null);
        if(player.isPlaying())
            player.stop();
        player.release();
        player = null;
        myOnCompletionListener = null;
        resources.clear();
        resources = null;
    }


    public static void addresource(int resource){
        if(player == null){
            init();
        }
        // Drops duplicates: a request for the sound now playing, or for one already waiting, is
        // ignored. For example, with A playing, adding A does nothing, adding B queues [B], and
        // adding B again leaves [B].
        if((player.isPlaying()&&lastMedia == resource))
            return;
        if(resources.contains(resource))
            return;

        resources.add(resource);
        readyPlayer();
    }

    public static void addresources(ArrayList<Integer> resources){
        MediaPlayerUtil.resources.addAll(resources);
        readyPlayer();
    }

    private static void readyPlayer(){
        if(!player.isPlaying()){
            playAndSetData();
        }
    }

    private static void playAndSetData() {
        try {
            if(resources.size() == 0) {
                lastMedia = 0;
                return;
            }
            // reset returns the player to its idle state, which is needed before setDataSource
            // after a previous sound has completed. The head is removed only after its URI is set,
            // so the queue then holds only sounds not yet started.
            player.reset();
            player.setDataSource(AppApplication.getContext(),Uri.parse("android.resource://"+ AppApplication.getContext().getPackageName() +"/" + resources.get(0)));
            lastMedia = resources.get(0);
            resources.remove(0);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            playAndSetData();
        }
    }

    /**
     * Bypasses the queue: the shared player is released and this sound gets a player of its own,
     * released when it ends or fails, so the queue starts afresh on the next addresource.
     */
    static void playSound(Context context, int sound) {
        MediaPlayer soundPlayer = null;
        try {
            release();

            soundPlayer = MediaPlayer.create(context, sound);
            soundPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.release();
                    }
                    return false;
                }
            });
            soundPlayer.setOnCompletionListener(MediaPlayer::release);
            soundPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (soundPlayer != null) {
                soundPlayer.release();
            }
        }
    }
}
