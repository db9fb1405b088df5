package edu.daltalia.andar.album;

import java.util.List;

/**
 * 相册加载的回调接口
 *
 */
public interface AlbumCallback {
    /**
     * 相册加载之后调用
     *
     * @param albums 已加载的相册
     */
    public void onAlbumsLoaded(List<Album> albums);

    /**
     * 返回是否取消
     *
     * @return 是否取消
     */
    public boolean isCancelled();
}
