/*
 * Callbacks for ImageLoaderUtil.downloadImage, keyed by the requested URL.
 */
package base.stock.tools.media;

import java.io.File;

/**
 * 下载图片
 */
public interface OnImageDownloadListener {

    public void onDownloadSuccess(String originUrl, File cachePath);

    public void onDownloadFail(String originUrl);
}
