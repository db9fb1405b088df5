/*
 * Holds one image's file path and content URI, as filled by MediaUtils.queryPhotos.
 */
package edu.daltalia.andar.album;

import android.net.Uri;

public class Photo {

    // 保存图片的路径，方便通过路径找到图片位置
    private String path;

    /**
     * Built from the media row _ID.
     */
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri mUri) {
        uri = mUri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取图片的路径
     *
     * @return 图片路径
     */
    public String getPath() {
        return this.path;
    }
}
