package base.stock.tools.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import base.stock.R;

/**
 * 声音工具类
 */
public class SoundUtils {

    // The alarm pool is created once and reused, with the sample id set once it has loaded.
    private static SoundPool sAlarmPool;
    private static int sAlarmSampleId;

    /**
     * 提醒发出声响
     */
    public static synchronized void playAlarmOnDone(Context context) {
        // One stream at most, so this pool plays only the single alarm sound.
        if (sAlarmPool == null) {
            sAlarmPool = createSoundPool(1, AudioManager.STREAM_SYSTEM);
            loadAndPlay(context, sAlarmPool, R.raw.money);
        } else if (sAlarmSampleId != 0) {
            sAlarmPool.play(sAlarmSampleId, 1.0F, 1.0F, 0, 0, 1);
        }
    }

    private static void loadAndPlay(Context context, SoundPool soundPool, int resource) {
        soundPool.load(context, resource, 1);
        // load() only starts loading. Playback has to wait for this callback, whose id is the
        // sample id that load returned.
        soundPool.setOnLoadCompleteListener((pool, id, status) -> {
            // Status 0 means the sample loaded. On any other status nothing is played and the pool is released.
            if (status != 0) {
                synchronized (SoundUtils.class) {
                    pool.release();
                    if (sAlarmPool == pool) {
                        sAlarmPool = null;
                    }
                }
            } else {
                synchronized (SoundUtils.class) {
                    sAlarmSampleId = id;
                }
                // 播放
                pool.play(id,
                        1.0F, //左声道
                        1.0F, //右声道
                        0, //优先级，0最低
                        0, //循环次数，0不循环，-1无限循环
                        1);//回放比率，范围0.5-2.0
            }
        });
    }

    private static SoundPool createSoundPool(int maxStream, int streamType) {
        // 获得SoundPool对象
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                // 告知系统播放内容的用途
                .setUsage(AudioAttributes.USAGE_MEDIA)
                // 告知系统声音的类型
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                // 播放声音的具体通道
                .setLegacyStreamType(streamType)
                .build();
        return new SoundPool.Builder()
                // 同时播放数
                .setMaxStreams(maxStream)
                // 设置音频属性，可使SoundPool更好的管理声音
                .setAudioAttributes(audioAttributes)
                .build();
    }
}
