package com.beltavia;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundPoolHelper {

    private static SoundPool mSoundPool;
    private static volatile SoundPoolHelper soundPoolHelper;
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    private static ArrayList<Integer> resources;

    private SoundPoolHelper() {
        initSP();
    }

    private void initSP() {
        // At most 50 sounds can play at once, all on the system stream.
        mSoundPool = new SoundPool(50, AudioManager.STREAM_SYSTEM, 5);
        // a sound asked for while its sample loads plays once the load completes
        mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> pool.play(sampleId, 1, 1, 0, 0, 1));
    }

    public static SoundPoolHelper getInstance() {
        if (soundPoolHelper == null) {
            synchronized (SoundPoolHelper.class) {
                if (soundPoolHelper == null) {
                    soundPoolHelper = new SoundPoolHelper();
                }
            }
        }
        return soundPoolHelper;
    }

    public void play(int resId) {
        Integer soundIdTemp = null;
        // Each resource is loaded once and its sound id is cached. load() returns the id right
        // away while the sample is still being decoded, so the first play comes from the load
        // listener.
        if (soundIds.containsKey(resId)) {
            soundIdTemp = soundIds.get(resId);
        } else {
            soundIdTemp = mSoundPool.load(AppApplication.getContext(), resId, 1);
            soundIds.put(resId, soundIdTemp);
            return;
        }

        mSoundPool.play(soundIdTemp,
                1, // 左耳道音量【0~1】
                1, // 右耳道音量【0~1】
                0, // 播放优先级【0表示最低优先级】
                0, // 循环模式【0表示不循环，-1表示一直循环，其他数字表示重复播放的次数】
                1);// 播放速度【1是正常，范围从0.5~2】
    }
}
