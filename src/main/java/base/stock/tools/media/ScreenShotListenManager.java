/*
 * Detects screenshots by watching the media store's internal and external image collections while
 * listening is active. Each change notification schedules, 300 ms later on the main looper, a
 * background task that reads the newest image row and accepts it only if its time, size and path
 * look like a fresh screenshot. The accepted URI string goes to the path listener once per
 * distinct value, while the other listener is told after every task. Listening follows a lifecycle
 * owner's resume and pause. A static helper separately composes a shareable JPEG from a layout and
 * a screenshot bitmap.
 */
package base.stock.tools.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import base.stock.Contexts;
import base.stock.R;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.data.ImageUtil;
import base.stock.tools.io.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 截屏监听
 */
public class ScreenShotListenManager implements DefaultLifecycleObserver {
    private static final String TAG = "ScreenShotListenManager";
    /**
     * Columns read from the newest row: the file path, the capture time in milliseconds, and the
     * pixel width and height.
     */
    private static final String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    /**
     * Lowercase substrings: a path is a screenshot candidate only if its lowercased form contains
     * one of them.
     */
    private static final String[] KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
    };

    private final Context mContext;
    private OnScreenShotListener mListener;
    private OnSafeScreenShotListener mSafeListener;

    // 内部存储器内容观察者
    private MediaContentObserver mInternalObserver;
    // 外部存储器内容观察者
    private MediaContentObserver mExternalObserver;
    /**
     * Both observers deliver onChange on this main-thread handler, and the delayed task launches
     * are posted through it too, so stopListen can drop the pending ones.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final int mScreenWidth;
    private final int mScreenHeight;
    /**
     * Wall-clock start of the current listening session. Images taken before it are rejected, and
     * it is 0 while stopped.
     */
    private long mStartListenTime;

    private ScreenShotListenManager(Context context) {
        // The application context is kept instead of the passed one, so the manager does not hold
        // an activity alive.
        mContext = context.getApplicationContext();
        Point out = AndroidUtil.getScreenSize(context);
        mScreenWidth = out.x;
        mScreenHeight = out.y;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        startListen();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // stopListen clears mListener, so it is saved and restored here to reuse the same listener
        // on the next onResume. The safe listener is never cleared by stopListen.
        final OnScreenShotListener listener = mListener;
        stopListen();
        mListener = listener;
    }

    /**
     * 启动截屏监听服务
     */
    public void startListen() {
        // Resetting the start time on every start means screenshots taken while paused are not
        // reported after resuming.
        mStartListenTime = System.currentTimeMillis();
        // 内部存储器内容观察者
        mInternalObserver = new MediaContentObserver(mUiHandler);
        // 外部存储器内容观察者
        mExternalObserver = new MediaContentObserver(mUiHandler);
        final ContentResolver resolver = mContext.getContentResolver();
        // 注册内容观察者
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    /**
     * 停止截屏监听服务
     */
    public void stopListen() {
        // Each unregister has its own try, so a failure on the internal observer still lets the
        // external one be removed.
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        // Removes task launches still waiting out their 300 ms delay, so no query starts after
        // stopping.
        mUiHandler.removeCallbacksAndMessages(null);
        mStartListenTime = 0L;
        mListener = null;
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void setSafeListener(OnSafeScreenShotListener listener) {
        mSafeListener = listener;
    }

    /**
     * 生成分享的截屏图片
     *
     * @param screenBitmap 截屏
     * @param uri          分享视图的截屏
     * @return 生成图片的保存结果
     */
    public static String createScreenShotBitmap(final Context context, final String uri, Bitmap screenBitmap) {
        // The layout is measured at exactly the screen size, and the output grows downward by the
        // screenshot's height. With a 1080x2340 screen and a 500-pixel-tall screenBitmap, the
        // result is 1080x2840, with screenBitmap drawn starting at y=2340.
        final Point out = AndroidUtil.getScreenSize(context.getApplicationContext());
        final int width = out.x;
        final int height = out.y;
        final View view = LayoutInflater.from(context).inflate(R.layout.share_screenshot_layout, null);
        final ImageView imageView = view.findViewById(R.id.iv);
        Bitmap bitmap = null;
        InputStream fileInputStream = null;
        try {
            // If opening or decoding fails, bitmap stays null and the layout's image view is drawn
            // empty; the composition still goes ahead.
            fileInputStream = context.getContentResolver().openInputStream(Uri.parse(uri));
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, null);
        } catch (final Exception e) {
            L.e("BitmapFactory", "Unable to decode stream: " + e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException e2) {
                    // close failed.
                }
            }
        }
        imageView.setImageBitmap(bitmap);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        final Bitmap overlay = Bitmap.createBitmap(view.getWidth(), view.getHeight() + screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(overlay);
        // The canvas is filled with the theme's background colour, so areas that neither the
        // layout nor the screenshot covers are not left transparent, which JPEG cannot store.
        canvas.drawColor(ResourceUtil.getColorFromTheme(Contexts.getContext(), android.R.attr.colorBackground));
        view.draw(canvas);
        // screenBitmap is drawn unscaled at x=0, so one wider than the layout is cut off on the
        // right.
        canvas.drawBitmap(screenBitmap, 0, overlay.getHeight() - screenBitmap.getHeight(), new Paint());
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Returns whatever ImageUtil.saveBitmap reports for the JPEG written to a newly created
        // public temp file.
        return ImageUtil.saveBitmap(overlay, format, FileUtil.createPublicTempFile(format.name()));
    }

    // 截屏回调接口
    public interface OnScreenShotListener {
        /**
         * Receives the content URI string of the changed row, not the file path from the DATA
         * column.
         */
        void onShot(String imagePath);
    }

    public interface OnSafeScreenShotListener {
        /**
         * Called after every finished media-change task, whether or not a screenshot was found.
         */
        void onShot();
    }

    /**
     * 内容观察者
     */
    private class MediaContentObserver extends ContentObserver {
        MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // The start time and listeners are read when the delayed runnable runs and are copied
            // into the task, so changing them later does not affect a task already started.
            mUiHandler.postDelayed(() -> new MediaChangeTask(mContext, mStartListenTime, mListener,
                    mSafeListener).execute(uri), 300);
        }
    }

    /**
     * 媒体变化
     */
    static class MediaChangeTask extends AsyncTask<Uri, Void, String> {
        ContentResolver contentResolver;
        int screenWidth;
        int screenHeight;
        OnScreenShotListener listener;
        OnSafeScreenShotListener safeListener;
        private final long startListenTime;
        /**
         * Shared by all tasks from every manager. It is only touched in onPostExecute, which runs
         * on the main thread.
         */
        private static final List<String> sHasCallbackPaths = new ArrayList<>();

        MediaChangeTask(Context context, long startListenTime, OnScreenShotListener listener, OnSafeScreenShotListener safeListener) {
            contentResolver = context.getContentResolver();
            final Point out = AndroidUtil.getScreenSize(context);
            screenWidth = out.x;
            screenHeight = out.y;
            this.startListenTime = startListenTime;
            this.listener = listener;
            this.safeListener = safeListener;
        }

        @Override
        protected String doInBackground(Uri... uris) {
            Cursor mCursor = null;
            // 获取最近的1条更新
            try {
                // The sort order string ends with a limit clause, so only the most recently added
                // row comes back. Any failure in the query or in reading the row falls to the
                // catch block and yields null.
                mCursor = contentResolver.query(uris[0], MEDIA_PROJECTIONS, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
                if (mCursor == null) {
                    Log.e(TAG, "Cursor is null");
                    return null;
                }
                if (!mCursor.moveToFirst()) {
                    Log.d(TAG, "Cursor no data");
                    return null;
                }
                int dataIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int dateTakenIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int widthIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
                int heightIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);

                // 获取图片路径
                String path = mCursor.getString(dataIndex);
                long dateTaken = mCursor.getLong(dateTakenIndex);
                int width;
                int height;
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = mCursor.getInt(widthIndex);
                    height = mCursor.getInt(heightIndex);
                } else {
                    // No width/height columns: read the size from the file's bounds.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only the image bounds are decoded and no pixels
                    // are allocated. An unreadable file leaves both sizes at -1.
                    BitmapFactory.decodeFile(path, options);
                    width = options.outWidth;
                    height = options.outHeight;
                }
                if (checkScreenShot(path, dateTaken, width, height)) {
                    Log.d(TAG, "ScreenShot: path = " + path + "; size = " + width + " * " + height + "; date = " + dateTaken);
                    // The queried URI is returned instead of path, so the listener receives a
                    // content URI.
                    return uris[0].toString();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // A null or empty result means no screenshot was found. The path listener fires only
            // for a URI that checkCallback has not seen before.
            if (listener != null && !TextUtils.isEmpty(imagePath)) {
                if (!checkCallback(imagePath)) {
                    listener.onShot(imagePath);
                }
            }
            if (safeListener != null) {
                safeListener.onShot();
            }
        }

        /**
         * 判断指定的图片路径是否为截屏图片
         *
         * @param path      图片路径
         * @param dateTaken 拍摄时间
         * @param width     图片宽度
         * @param height    图片高度
         * @return 是否是截屏
         */
        private boolean checkScreenShot(String path, long dateTaken, int width, int height) {
            /*
             * 判断依据一：时间在开始监听截屏之后，且在 10s 之内
             */
            if (dateTaken < startListenTime || System.currentTimeMillis() - dateTaken > 10 * 1000L) {
                // With listening started at time T, an image dated T-1 ms, or dated more than
                // 10000 ms before now, is rejected here.
                return false;
            }
            /*
             * 判断依据二：尺寸判断
             */
            if ((width > screenWidth || height > screenHeight)
                    && (height > screenWidth || width > screenHeight)) {
                // The size passes if the image fits within the screen in either orientation. On a
                // 1080x2340 screen, a 2340x1080 image fails the portrait fit but fits landscape
                // (1080 ≤ 1080, 2340 ≤ 2340), so it is kept; a 2400x1200 image fits neither and is
                // rejected.
                return false;
            } else if (TextUtils.isEmpty(path)) {
                return false;
            }
            /*
             * 判断依据三：路径判断
             */
            String lowerPath = path.toLowerCase();
            // Only the first matching keyword decides the result, because its branch always
            // returns.
            for (String keyWord : KEYWORDS) {
                if (lowerPath.contains(keyWord)) {
                    // All digits of the whole path are joined, so "a/screenshot_12-34.png" gives
                    // "1234". The image is accepted if that string contains the
                    // month-day-hour-minute stamp of now, of now plus 5 s, or of dateTaken.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < lowerPath.length(); i++) {
                        if (lowerPath.charAt(i) >= '0' && lowerPath.charAt(i) <= '9') {
                            sb.append(lowerPath.charAt(i));
                        }
                    }
                    final String digits = sb.toString();
                    String time1 = TimeUtil.toString(System.currentTimeMillis(), "MMddHHmm");
                    // 同时接受 5 秒后所在分钟的时间
                    String time2 = TimeUtil.toString(System.currentTimeMillis() + 5000, "MMddHHmm");
                    // 同时接受拍摄时间所在分钟的时间
                    String time3 = TimeUtil.toString(dateTaken, "MMddHHmm");
                    // 跳过 .pending 文件
                    if (lowerPath.contains(".pending")) {
                        // A path containing ".pending" is rejected even when its digits would
                        // match.
                        return false;
                    } else
                        return digits.contains(time1) || digits.contains(time2) || digits.contains(time3);
                }
            }
            return false;
        }

        private boolean checkCallback(String imagePath) {
            // Returns true for a URI already reported, so repeated change notifications for the
            // same row do not call onShot twice.
            if (sHasCallbackPaths.contains(imagePath)) {
                Log.d(TAG, "ScreenShot: imgPath has done; imagePath = " + imagePath);
                return true;
            }
            // 大概缓存15~20条记录便可
            if (sHasCallbackPaths.size() >= 20) {
                // Once 20 entries are held, the 5 oldest are removed before adding, so after each
                // add the list holds between 16 and 20 entries.
                sHasCallbackPaths.subList(0, 5).clear();
            }
            sHasCallbackPaths.add(imagePath);
            return false;
        }
    }
}
