/*
 * Delivers a picture path or data string from a recommended item, the system album or the camera.
 */
package com.quaroza.common;

public interface ObtainPictureCallback {

    void onClickRecommend(String path);

    void onClickSystemAlbum(String data);

    void onClickSystemCamera(String data);

}
