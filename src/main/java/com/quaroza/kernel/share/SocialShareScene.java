/*
 * A Serializable description of one share action. It holds the target platform, text, thumbnail
 * URL and path, a local image, a web link, a mini path and an optional contract with stock detail.
 * The constructors cover three cases: an image-only share, an image with stock data, and a link
 * card with or without a platform. getFileUri turns the local image into a FileProvider content
 * URI and grants the receiving package read access to it.
 */
package com.quaroza.kernel.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.kernel.data.quote.StockDetail;

import java.io.File;
import java.io.Serializable;

public class SocialShareScene implements Serializable {
    private SocialPlatform platform;
    /**
     * String fields start as "" so unset values read as empty rather than null, unless a setter
     * stores null.
     */
    private String appName = "";

    private String title = "";
    private String description = "";

    private String thumbUrl = "";
    private String localThumbPath = "";
    private String localImagePath = "";
    private String webUrl = "";

    private String miniPath = "";
    private IBContract contract;
    private StockDetail stockDetail;

    /**
     * Plain int with no default assignment, so it reads 0 until setId is called.
     */
    private int id;

    /**
     * Image-only share: title, description, links and thumbnail fields stay "".
     */
    public SocialShareScene(SocialPlatform platform, String localImagePath) {
        this.platform = platform;
        this.localImagePath = localImagePath;
    }

    public SocialShareScene(SocialPlatform platform, String localImagePath, IBContract contract, StockDetail stockDetail) {
        this.platform = platform;
        this.localImagePath = localImagePath;
        this.contract = contract;
        this.stockDetail = stockDetail;
    }

    /**
     * picHttpUrl goes to thumbUrl and picPath to localThumbPath, not localImagePath, so getFileUri
     * finds no image for link shares built this way.
     */
    public SocialShareScene(SocialPlatform platform, String title, String description, String picHttpUrl, String picPath, String webUrl) {
        this.platform = platform;
        this.title = title;
        this.description = description;
        this.localThumbPath = picPath;
        this.webUrl = webUrl;
        this.thumbUrl = picHttpUrl;
    }

    /**
     * Leaves platform null, so isShare2MiniProgram returns false until setPlatform is called.
     */
    public SocialShareScene(String title, String description, String picHttpUrl, String picPath, String webUrl) {
        this.title = title;
        this.description = description;
        this.localThumbPath = picPath;
        this.webUrl = webUrl;
        this.thumbUrl = picHttpUrl;
    }

    public SocialPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SocialPlatform platform) {
        this.platform = platform;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public IBContract getContract() {
        return contract;
    }

    public void setContract(IBContract contract) {
        this.contract = contract;
    }

    public StockDetail getStockDetail() {
        return stockDetail;
    }

    public void setStockDetail(StockDetail stockDetail) {
        this.stockDetail = stockDetail;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    /**
     * Returns null when the image file does not exist, which includes the "" default path. The
     * authority is the package name plus ".fileProvider" (for example "pkg.name" gives
     * "pkg.name.fileProvider"), so it has to match a provider declared under that name. The read
     * grant lets destinationPkg open the URI.
     */
    public Uri getFileUri(Context context, String destinationPkg) {
        File imageFile = new File(localImagePath);
        if (!imageFile.exists()) {
            return null;
        }
        Uri imageUri = FileProvider.getUriForFile(
                context, context.getPackageName() + ".fileProvider", imageFile);
        context.grantUriPermission(destinationPkg, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return imageUri;
    }

    /**
     * String form of getFileUri, or null under the same missing-file condition.
     */
    public String getFileUriString(Context context, String destinationPkg) {
        Uri fileUri = getFileUri(context, destinationPkg);
        if (fileUri != null) {
            return fileUri.toString();
        }
        return null;
    }

    /**
     * Compares by enum identity; a null platform gives false.
     */
    public boolean isShare2MiniProgram() {
        return SocialPlatform.WechatMiniProgram == platform;
    }
}
