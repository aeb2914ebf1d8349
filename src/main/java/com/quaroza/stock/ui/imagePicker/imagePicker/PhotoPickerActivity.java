/*
 * Lets the user pick images, or crop one image, from a MediaStore grid and returns the result to
 * the caller through the activity result. addExtra writes the launch settings and extraExtra reads
 * them back, subtracting counts already used. initUI builds the grid, the header handlers, the
 * permission request, and the album spinner in the action bar. Picks are gathered as URI strings
 * in picks and as items in pickItems. The activity finishes with them when the right-hand action
 * is tapped, after a crop, after a camera capture, or with a snapshot result under its own result
 * code.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.GsonHelper;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.permissions.PermissionsAuth;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.CropImageConfig;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.ICommunityNavigations;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.GridInsetDecoration;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * 先进行多媒体权限验证，验证通过后进行照片读取
 **/
public class PhotoPickerActivity extends BaseStockActivity {

    private static final String KEY_EXTRA_MAX_PICK = "key_extra_max_pick"; // 最多选择的图片数
    private static final String KEY_EXTRA_MAX_VIDEO_PICK = "KEY_EXTRA_MAX_VIDEO_PICK"; // 最多选择的视频数
    private static final String KEY_EXTRA_HAS_PICK_PHOTO_COUNT = "KEY_EXTRA_HAS_PICK_PHOTO_COUNT";//已用照片数
    private static final String KEY_EXTRA_HAS_PICK_VIDEO_COUNT = "KEY_EXTRA_HAS_PICK_VIDEO_COUNT";//已用视频数

    private static final String KEY_EXTRA_INCLUDE_KSNAPSHOOT = "key_extra_include_ksnapshoot";// 是否携带K线快照
    private static final String KEY_EXTRA_CROP_IMAGE = "key_extra_crop_img"; // 是否携带截图设置
    private static final String KEY_EXTRA_NEED_VIDEO = "KEY_EXTRA_NEED_VIDEO"; // 获取视频

    private static final int REQUEST_CODE_KSNAPSHOOT = 1000;
    private static final int REQUEST_CODE_CROP_IMAGE = 1001;

    /**
     * Column count of the grid.
     */
    private static final int rowCount = 3;

    RecyclerView recyclerView;

    private int maxPick = 0;
    private boolean includeKSnapshoot = false;
    private CropImageConfig cropImageConfig = null;
    /**
     * Content URI strings of the picked items, or a cropped file path; done returns them as an
     * array.
     */
    private List<String> picks = new ArrayList<>();
    private boolean needVideo = false;  //是否选发视频
    private int maxVideoCount = 1;
    private int hasPickPhotoCount = 0;
    private int hasPickVideoCount = 0;

    private CapturePhotoHelper capturePhotoHelper;

    private ArrayList<IssueMediaItem> pickItems = new ArrayList<>();

    private final MediaProvider photoController = new MediaProvider(this);
    private final AlbumController albumController = new AlbumController();

    private AppCompatSpinner albumSpinner;

    public static void addExtra(Intent intent, int maxPick, boolean includeKSnapshoot, String cropImg, boolean needVideo, final int maxVideoCount, final int hasPickPhotoCount, int hasPickVideoCount) {
        if (intent != null) {
            intent.putExtra(KEY_EXTRA_MAX_PICK, maxPick);
            intent.putExtra(KEY_EXTRA_INCLUDE_KSNAPSHOOT, includeKSnapshoot);
            intent.putExtra(KEY_EXTRA_NEED_VIDEO, needVideo);
            intent.putExtra(KEY_EXTRA_MAX_VIDEO_PICK, maxVideoCount);
            intent.putExtra(KEY_EXTRA_HAS_PICK_PHOTO_COUNT, hasPickPhotoCount);
            intent.putExtra(KEY_EXTRA_HAS_PICK_VIDEO_COUNT, hasPickVideoCount);
            intent.putExtra(KEY_EXTRA_CROP_IMAGE, cropImg);
        }
    }

    /**
     * Writes no video extras, so extraExtra falls back to needVideo false, one video, and zero
     * counts already used.
     */
    public static void addExtra(Intent intent, int maxPick, boolean includeKSnapshoot, String cropImg) {
        if (intent != null) {
            intent.putExtra(KEY_EXTRA_MAX_PICK, maxPick);
            intent.putExtra(KEY_EXTRA_INCLUDE_KSNAPSHOOT, includeKSnapshoot);
            intent.putExtra(KEY_EXTRA_CROP_IMAGE, cropImg);
        }
    }

    /**
     * Reads the array that setResultAndFinish stores under the same key.
     */
    public static String[] getResult(Intent intent) {
        if (intent != null) {
            return intent.getStringArrayExtra("key_extra_pick_result");
        }
        return null;
    }

    private void extraExtra() {
        maxPick = getIntent().getIntExtra(KEY_EXTRA_MAX_PICK, 0);
        maxVideoCount = getIntent().getIntExtra(KEY_EXTRA_MAX_VIDEO_PICK, 1);
        needVideo = getIntent().getBooleanExtra(KEY_EXTRA_NEED_VIDEO, false);

        hasPickPhotoCount = getIntent().getIntExtra(KEY_EXTRA_HAS_PICK_PHOTO_COUNT, 0);
        hasPickVideoCount = getIntent().getIntExtra(KEY_EXTRA_HAS_PICK_VIDEO_COUNT, 0);

        // The limits become what remains: a max of 9 with 3 photos already used leaves 6.
        maxPick -= hasPickPhotoCount;
        maxVideoCount -= hasPickVideoCount;

        // The snapshot entry is read only when the trade-up check returns false; otherwise it
        // stays off.
        if (!KernelService.getAndroidService().isTradeUp()) {

            includeKSnapshoot = getIntent().getBooleanExtra(KEY_EXTRA_INCLUDE_KSNAPSHOOT, false);
        }
        String crop = getIntent().getStringExtra(KEY_EXTRA_CROP_IMAGE);
        if (crop != null) {
            // A crop config turns on crop mode, in which tapping a cell opens the crop screen
            // instead of adding the item to the picks.
            cropImageConfig = GsonHelper.fromJson(crop, CropImageConfig.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before initUI, which uses maxPick, includeKSnapshoot and the crop
        // config.
        extraExtra();
        setBackEnabled(true);
        setActionTextRight(R.string.common_ok_4);
        setTitle("");
        initUI();
    }

    private boolean needCrop() {
        return cropImageConfig != null;
    }

    private void initUI() {
        setContentView(R.layout.activity_recycler);
        recyclerView = findViewById(R.id.list_default);
        GridLayoutManager layoutManager = new GridLayoutManager(this, rowCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridInsetDecoration());

        capturePhotoHelper = new CapturePhotoHelper(this);

        // Without the snapshot extra the handler is null, so no snapshot header cell is built.
        View.OnClickListener clickSnapshot = includeKSnapshoot ? v -> {
            if (KernelService.getCommunityService().hasRightToKSnapshot()) {
                ICommunityNavigations.Companion.startKSnapshootForResult(PhotoPickerActivity.this, REQUEST_CODE_KSNAPSHOOT);
            } else {
                Toasts.show(R.string.common_community_level_up_to_level_2);
            }
            TrackUtils.onAppBehavior("发帖", "插入图表");
        } : null;

        photoController.onCreate(this, recyclerView, rowCount, maxPick, maxVideoCount, !needCrop(), capturePhotoHelper, new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(IssueMediaItem item) {
                if (needCrop()) {
                    // In crop mode nothing is added here; the cropped path is added when
                    // REQUEST_CODE_CROP_IMAGE returns.
                    CropImageConfig.CropImage cropImage = new CropImageConfig.CropImage(item.buildContentUri().toString());
                    cropImage.setConfig(cropImageConfig);
                    Navigations.startCropImage(PhotoPickerActivity.this, cropImage, REQUEST_CODE_CROP_IMAGE);
                } else {
                    picks.add(item.buildContentUri().toString());
                    pickItems.add(item);
                }
            }

            @Override
            public void onPhotoCancel(IssueMediaItem item) {
                // Removes the first equal URI string and the first equal item.
                picks.remove(item.buildContentUri().toString());
                pickItems.remove(item);
            }
        }, clickSnapshot);

        PermissionsAuth.requestMediaReadPermissions(getActivity(), true, needVideo, (result, deniedPermissions) -> {
            // The scan argument is chosen only from needVideo.
            if (needVideo) {
                photoController.scanMedias(0);
            } else {
                photoController.scanMedias(1);
            }

        });

        ViewGroup actionBarContentView = (ViewGroup) getActionBarCustomView();
        if (actionBarContentView != null) {
            View layout = actionBarContentView.findViewById(R.id.layout_ab);
            if (layout instanceof RelativeLayout) {
                RelativeLayout titleItem = (RelativeLayout) layout;
                albumSpinner = (AppCompatSpinner) ViewUtil.newInstance(titleItem, R.layout.album_spinner);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) albumSpinner.getLayoutParams();

                // The spinner is centred in the action bar with 60 dp margins on both sides.
                int titleMargin = (int) DensityUtil.dp2px(60);
                layoutParams.leftMargin = titleMargin;
                layoutParams.rightMargin = titleMargin;

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleItem.addView(albumSpinner);
            }
        }

        // The spinner is hidden on API 29 and above, where PhotoLoader ignores the album anyway.
        ViewUtil.setVisibleOrGone(albumSpinner, Build.VERSION.SDK_INT >= 29 ? false : true);
        albumController.onCreate(this, albumSpinner, directorySelectListener);
        albumController.loadAlbums();
    }

    @Override
    public void onClickTextRight() {
        super.onClickTextRight();
        done();
    }

    private void done() {
        // Returns the picked URI strings and the picked items, with RESULT_OK.
        setResultAndFinish(StreamSupport.stream(picks).toArray(String[]::new), pickItems, RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        albumController.onDestroy();
        super.onDestroy();
    }

    private final AlbumController.OnDirectorySelectListener directorySelectListener = new AlbumController.OnDirectorySelectListener() {

        @Override
        public void onSelect(Album album) {
            // Switching or resetting the album empties the picked URI list.
            picks.clear();
        }

        @Override
        public void onReset(Album album) {
            picks.clear();
        }
    };

    private void setKSnapResultAndFinish(String result) {
        Intent intent = new Intent();
        intent.putExtra("key_extra_ksnap_result", result);
        // Returns the snapshot string with a custom result code instead of RESULT_OK, so callers
        // must check for that code.
        setResult(9021, intent);
        finish();
    }

    private void setResultAndFinish(String[] result, ArrayList<IssueMediaItem> items, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("key_extra_pick_result", result);
        intent.putExtra("key_extra_pick_items_result", items);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_KSNAPSHOOT:
                if (resultCode == RESULT_OK && data != null) {
                    // Only a successful result with data finishes the picker; otherwise it stays
                    // open.
                    setKSnapResultAndFinish(data.getStringExtra("contract"));
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    String resultPath = CropImageActivity.getResult(data);
                    // A null crop result leaves the picker open.
                    if (resultPath != null) {
                        picks.add(resultPath);
                        done();
                    }
                }
                break;
            case 1111: // photo taken with the camera
                if (resultCode == RESULT_OK && capturePhotoHelper.getPhotoUri() != null) {
                    // Returns only the captured photo's URI as the string result, with the current
                    // pickItems passed along unchanged.
                    setResultAndFinish(new String[]{capturePhotoHelper.getPhotoUri().toString()}, pickItems, RESULT_OK);
                }
                break;
        }
    }


}
