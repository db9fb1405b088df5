package edu.daltalia.andar.album;

/**
 * 照片选择回调接口
 *
 */
public interface PhotoCallback {
    /**
     * 选中照片时调用
     *
     */
    public void onPhotoSelected(Photo photo);
}
