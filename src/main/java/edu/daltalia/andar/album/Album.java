/*
 * Plain data holder for one media-store image bucket: its id, display name, image count, the file
 * path of its newest image by id, a thumbnail path and a timestamp. MediaUtils.buildAlbum fills
 * every field except the thumbnail.
 */
package edu.daltalia.andar.album;

public class Album {

    private String thumbnail;

    // 要显示的相册名
    private String displayName;
    // 相册中按id降序排列的第一张照片的路径
    private String path;

    // 保存相册id
    private String bucketId;

    // 相册中照片数量
    private int count;

    // 相册更新时间
    private long timestamp;

    /**
     * 设置相册中照片的个数
     *
     * @param count 个数值
     */
    public void setCount(int count) {
        // Set by buildAlbum to the number of matching non-wbmp rows; loadAlbums drops scanned
        // albums whose count is 0.
        this.count = count;
    }

    /**
     * 获取相册中照片的个数
     *
     * @return 相册中照片的个数
     */
    public int getCount() {
        return this.count;
    }

    /**
     * 设置相册的最后更新时间
     *
     * @param timestamp 最后更新时间
     */
    public void setTimestamp(long timestamp) {
        // buildAlbum stores -1 here whenever the bucket has at least one image, so it is not a
        // real time.
        this.timestamp = timestamp;
    }

    public void setPath(String path) {
        // Set from the first row of a query sorted by _ID descending, which is the most recently
        // inserted image.
        this.path = path;
    }

    /**
     * 获取相册中按id降序排列的第一张照片的路径
     *
     * @return 照片路径
     */
    public String getPath() {
        return this.path;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * 获取相册名
     *
     * @return 相册名
     */
    public String getDisplayName() {
        return this.displayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * 获取相册id
     *
     * @return 相册id
     */
    public String getBucketId() {
        return this.bucketId;
    }

    public void setThumbnail(String path) {
        this.thumbnail = path;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * 获取相册更新时间
     *
     * @return 相册更新时间
     */
    public long getTimestamp() {
        return this.timestamp;
    }
}
