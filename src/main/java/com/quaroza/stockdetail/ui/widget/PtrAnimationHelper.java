/*
 * Builds looping pull-to-refresh frame animations for a region from downloaded image packages and
 * caches them by key. A config set and a drawable cache are held in static fields, so all
 * instances share them; the config set is loaded from prefs once, or started empty.
 * getAnimationDrawable returns the cached animation for the region's conf, building it from its
 * store directory on a miss. onResume, when the config asks for it, fetches a new config, evicts
 * stale cache entries, saves the config, and starts zip downloads. Each download builds its
 * animation as soon as it finishes.
 */
package com.quaroza.stockdetail.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import base.stock.Contexts;
import base.stock.data.Region;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.io.FileUtil;
import base.stock.tools.io.StorageUtil;
import base.stock.tools.network.DownloadUtil;

import com.quaroza.common.PtrAnimationConf;
import com.quaroza.common.PtrAnimationConfSet;
import com.quaroza.kernel.KernelService;
import com.quaroza.stockdetail.StockDetailUIPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Functions: 用户下拉刷新的动画辅助类
 */
public class PtrAnimationHelper extends Contexts {
    /**
     * Last drawable handed out; it is kept when a rebuild yields nothing, so getAnimationDrawable
     * can return an older animation, or null if none was ever built.
     */
    private Drawable currentDrawable;
    private Region region;

    private static final int HOLIDAY_ANIMATION_DURATION = 90;
    private static final String HOLIDAY_FILE_SUFFIX_NAME_PNG = ".png";
    private static final String HOLIDAY_FILE_SUFFIX_NAME_JPG = ".jpg";
    private static final String HOLIDAY_FILE_SUFFIX_NAME_PROPERTIES = ".properties";

    /**
     * Shared by every instance and keyed by string; entries live until clearRetainedDrawable
     * removes them.
     */
    private static Map<String, Drawable> retainedDrawable = new HashMap<>();
    private static PtrAnimationConfSet ptrAnimationConfSet = null;

    public PtrAnimationHelper(Region region) {
        this.region = region;
        prepareConf();
    }

    private void prepareConf() {
        // Only the first construction loads prefs; the empty fallback lets later calls use the set
        // without null checks.
        if (ptrAnimationConfSet == null) {
            PtrAnimationConfSet animationConfSet = StockDetailUIPrefs.getPtrAnimationConf();
            ptrAnimationConfSet = (animationConfSet == null) ? new PtrAnimationConfSet() : animationConfSet;
        }
    }

    public Drawable getAnimationDrawable() {
        if (ptrAnimationConfSet.hasHolidayAnimation(region)) {
            PtrAnimationConf animationConf = ptrAnimationConfSet.getAnimationConf(region);
            // On a miss the animation is built synchronously from disk before the lookup; if
            // building fails, the lookup is null and currentDrawable is left as it was.
            if (!retainedDrawable.containsKey(animationConf.getMd5())
                    || (retainedDrawable.get(animationConf.getMd5()) == null)) {
                createAnimationDrawable(animationConf.getStorePath());
                Drawable animationDrawable = obtainDrawableByMd5(animationConf.getMd5());
                if (animationDrawable != null) {
                    currentDrawable = animationDrawable;
                }
            } else {
                currentDrawable = obtainDrawableByMd5(animationConf.getMd5());
            }
        }
        return currentDrawable;
    }

    public void onResume() {
        if (ptrAnimationConfSet.needToDownLoad()) {
            getStockRecommend();
        }
    }

    private void getStockRecommend() {
        KernelService
                .getCommunityService()
                .getStockRecommend()
                .whenComplete((config, e) -> {
                            // On an error or an empty result, the existing config and cache stay
                            // in use.
                            if (e != null || config == null) {
                                L.e("getStockRecommend failed: " + e);
                                return;
                            }
                            // The fresh set replaces the shared one first; the listed md5 entries
                            // are then evicted, so the next getAnimationDrawable rebuilds them
                            // from disk.
                            ptrAnimationConfSet = config.newConfig;
                            for (String md5 : config.getFileMd5()) {
                                clearRetainedDrawable(md5);
                            }
                            ArrayList<PtrAnimationConf> conf = config.getConf();
                            ArrayList<String> market = config.getMarket();
                            // conf and market are parallel lists: entry i is stored for market i,
                            // so market needs at least as many entries as conf.
                            for (int i = 0; i < conf.size(); i++) {
                                ptrAnimationConfSet.setAnimationConf(conf.get(i), market.get(i));
                            }
                            // Saved before downloading, so prepareConf can restore it the next
                            // time the static set is null.
                            StockDetailUIPrefs.putPtrAnimationConf(ptrAnimationConfSet);
                            downloadDrawablePackage();
                        }
                );
    }

    private void downloadDrawablePackage() {
        for (String path : ptrAnimationConfSet.getGetDownLoadPaths()) {
            String uri = Uri.parse(path).getLastPathSegment();
            final String storePath = StorageUtil.getDownloadZipPath(PtrAnimationConf.getDownFileDir(uri)).getAbsolutePath();
            // Packages whose directory already satisfies doNotNeedToDownload are skipped, so
            // repeated calls start no duplicate downloads for them.
            if (PtrAnimationConf.doNotNeedToDownload(storePath)) continue;
            DownloadUtil.DownloadZipTask downloadZipTask = new DownloadUtil.DownloadZipTask(new DownloadUtil.DownloadListener() {
                @Override
                public void onFinished() {
                    // Building right after extraction fills the cache, so the next
                    // getAnimationDrawable finds it without touching disk.
                    createAnimationDrawable(storePath);
                }

                @Override
                public void onFailed() {
                    // A failed download removes its partial directory, so the next check treats
                    // the package as absent.
                    FileUtil.deleteDirFile(StorageUtil.getDownloadZipPath(storePath));
                }
            });
            downloadZipTask.execute(path, storePath);
        }
        // Runs as soon as the downloads are scheduled, not when they finish; it deletes everything
        // under the holidayanimation directory except the configured store paths.
        clearStoreDirectory();
    }

    private void clearStoreDirectory() {
        String[] storePaths = ptrAnimationConfSet.getGetStorePaths();
        // 限定保存的文件夹位置
        File file = StorageUtil.getDownloadZipPath("holidayanimation").getAbsoluteFile();
        final List<File> retainFile = new ArrayList<>();
        for (String path : storePaths) {
            retainFile.add(new File(path));
        }
        FileUtil.deleteDirFile(file, retainFile.toArray(new File[retainFile.size()]));
    }

    private void createAnimationDrawable(String storePath) {
        try {
            // If the package is absent, every configured package is checked and downloaded
            // instead; its onFinished callback comes back here.
            if (PtrAnimationConf.doNotNeedToDownload(storePath)) {
                // 获取动画文件
                File fileDir = new File(storePath);
                File[] imageFiles = FileUtil.filterFile(fileDir, HOLIDAY_FILE_SUFFIX_NAME_PNG, HOLIDAY_FILE_SUFFIX_NAME_JPG);
                File[] propertiesFile = FileUtil.filterFile(fileDir, HOLIDAY_FILE_SUFFIX_NAME_PROPERTIES);

                String duration = null;
                if (propertiesFile != null && propertiesFile.length != 0) {
                    // Only the first properties file is read, for its "duration" key.
                    duration = FileUtil.getValueForPropertiesFile(propertiesFile[0], "duration");
                    L.i("parse properties file duration is " + duration);
                } else {
                    L.e("Download Holiday Animation Package no properties");
                }

                List<File> bitmapFiles = Arrays.asList(imageFiles);
                // An empty image list throws here, and the NullPointerException catch also covers
                // an image BitmapFactory cannot decode, which returns null. Both lead to the store
                // path being deleted.
                if (CollectionUtil.isEmpty(bitmapFiles))
                    throw new IllegalStateException("drawable files do not exist");
                // 按文件名排序
                FileUtil.sortFileByName(bitmapFiles);
                // 生成AnimationDrawable
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.setOneShot(false);
                for (File file : bitmapFiles) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // Setting the bitmap density to the screen density keeps the frames from being
                    // rescaled when drawn.
                    bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    // A duration that parses to 0 falls back to 90 ms per frame; for example, a
                    // properties value of "120" gives every frame 120 ms.
                    duration = (NumberUtil.parseInt(duration) == 0) ? String.valueOf(HOLIDAY_ANIMATION_DURATION) : duration;
                    animationDrawable.addFrame(bitmapDrawable, NumberUtil.parseInt(duration));
                }
                // 保存创建的AnimationDrawable
                retainDrawableByMd5(Uri.parse(storePath).getLastPathSegment(), animationDrawable);
            } else {
                downloadDrawablePackage();
            }
        } catch (NullPointerException | IllegalStateException e) {
            // Deleting the store path makes doNotNeedToDownload fail next time, so the package is
            // fetched again.
            FileUtil.deleteFile(new File(storePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Drawable obtainDrawableByMd5(String key) {
        return retainedDrawable.get(key);
    }

    private void retainDrawableByMd5(String key, AnimationDrawable animationDrawable) {
        retainedDrawable.put(key, animationDrawable);
    }

    /**
     * A null array clears the whole cache; an empty varargs call removes nothing.
     */
    private void clearRetainedDrawable(String... keys) {
        if (keys != null) {
            for (String key : keys) {
                retainedDrawable.remove(key);
            }
        } else {
            retainedDrawable.clear();
        }
    }
}
