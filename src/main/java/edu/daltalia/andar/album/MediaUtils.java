/*
 * Builds Album and Photo objects from the Android MediaStore external image table. loadAlbums
 * first probes a fixed list of folders under external storage and reports the albums found there.
 * It then lists every distinct bucket id, skips the buckets already reported, builds an album for
 * each of the others and passes them to AlbumCallback in batches. queryPhotos lists one bucket's
 * images, newest id first. getPathFromUri and deletePhotos map between content URIs, file paths
 * and media rows.
 */
package edu.daltalia.andar.album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

    public static Album findAlbumByFolder(String folderName, String album, Context context) {
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + folderName;
        String bucketId = null;
        // listFiles returns null when the path is not a readable directory, and then no album is
        // built.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<String> pathNames = new ArrayList<String>();
        for (File file : files) {
            pathNames.add(file.getPath());
        }
        if (pathNames.isEmpty()) {
            return null;
        }
        // Only the first listed entry is looked up, and the listing order is not defined. If that
        // entry has no media row, for example a subfolder, bucketId stays null and buildAlbum
        // returns null.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.BUCKET_ID}, MediaStore.Images.Media.DATA + " =? ", new String[]{pathNames.get(0)}, null);
        if (cursor.moveToFirst()) {
            bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        }
        cursor.close();
        return buildAlbum(context, bucketId);
    }

    /**
     * 通过图片uri获取图片路径
     *
     * @param context
     * @param uri     选中图片的uri
     * @return 返回图片的路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri == null)
            return path;

        ContentResolver cr = context.getContentResolver();
        // Reads the DATA column of the first row. The path stays null when the row is missing or
        // the uri is null.
        Cursor cursor = cr.query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                null);

        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        cursor.close();
        return path;
    }

    /**
     * 通过相册id查询相册中所有图片
     *
     * @param context
     * @param bucketId 相册id
     * @return 返回相册内包含的图片列表
     */
    public static List<Photo> queryPhotos(Context context, String bucketId) {
        // 检查传入id的合法性
        if (bucketId == null)
            return null;

        // 定义存储图片的列表
        List<Photo> photos = new ArrayList<Photo>();
        // 图片存储的uri
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 要查询的列名
        String[] projection = {BaseColumns._ID,
                MediaColumns.DATA};
        /* 要查询的约束(bucketId);及其他约束(除wbmp外) */
        String selection = Images.ImageColumns.BUCKET_ID + " =? and mime_type!=?";
        // Binds the bucket id and excludes wbmp images, the same filter buildAlbum uses, so the
        // list length matches Album.getCount.
        String params[] = new String[]{bucketId, "image/vnd.wap.wbmp"};

        // 按id降序排序
        String sortOrder = BaseColumns._ID + " DESC";
        Cursor cursor = context.getContentResolver().query(mediaUri,
                projection, selection, params, sortOrder);
        cursor.moveToFirst();
        // 在查询的列表中添加路径到列表中
        while (!cursor.isAfterLast()) {
            Photo photo = new Photo();
            // The content URI is the row _ID appended to the external images URI, for example row
            // 42 gives .../images/media/42.
            photo.setUri(ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))));
            photo.setPath(cursor.getString(cursor
                    .getColumnIndex(Images.ImageColumns.DATA)));
            photos.add(photo);
            cursor.moveToNext();
        }
        cursor.close();
        return photos;
    }

    public static void loadAlbums(Context context, AlbumCallback callback) {
        List<Album> sortAlbums = new ArrayList<Album>();
        List<String> sortedBucketIds = new ArrayList<String>();
        // Folders are probed in this fixed order, so their albums come first. Each bucket id found
        // is recorded so the later full scan does not build that album again.
        Album firstTarget = findAlbumByFolder("DCIM/BeautyPlus", "DCIM/BeautyPlus", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("DCIM/Camera", "Camera", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("Camera", "Camera", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("DCIM", "DCIM", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("MTXX", "MTXX", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("MYXJ", "MYXJ", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("MTGIF", "MTGIF", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        firstTarget = findAlbumByFolder("MTTT", "MTTT", context);
        if (firstTarget != null) {
            sortAlbums.add(firstTarget);
            sortedBucketIds.add(firstTarget.getBucketId());
        }
        // The first callback fires only when at least one of the probed folders resolved to an
        // album.
        if (!sortAlbums.isEmpty()) {
            callback.onAlbumsLoaded(sortAlbums);
        }
        // 设置uri，存储图片类型
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 设置要查询的列
        String[] projection = new String[]{"DISTINCT "
                + Images.ImageColumns.BUCKET_ID};
        String selection = null;
        String params[] = null;

        String sortOrder = Images.ImageColumns.BUCKET_ID + " ASC";

        // 查询获取bucketId
        Cursor cursor = context.getContentResolver().query(mediaUri,
                projection, selection, params, sortOrder);
        // When no buckets exist, the method returns without a final callback; any probed albums
        // have already been delivered.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return;
        }

        // 通知前10个相册信息
        int pre10 = 10;
        List<Album> preAlbums = null;
        cursor.moveToFirst();
        // 创建相册信息，已取消时停止
        while (!cursor.isAfterLast() && !callback.isCancelled()) {
            String id = cursor.getString(cursor.getColumnIndex(Images.ImageColumns.BUCKET_ID));
            if (sortedBucketIds == null || !sortedBucketIds.contains(id)) {
                Album album = buildAlbum(context, cursor.getString(cursor.getColumnIndex(Images.ImageColumns.BUCKET_ID)));
                // Skips buckets with no non-wbmp images.
                if (album != null && album.getCount() > 0) {
                    if (preAlbums == null) {
                        preAlbums = new ArrayList<Album>(pre10);
                    }
                    preAlbums.add(album);
                    if (--pre10 == 0) {
                        //先通知
                        callback.onAlbumsLoaded(preAlbums);
                    }
                }
            }
            cursor.moveToNext();
        }

        // Delivers the same list object again, now complete. For 12 scanned albums the callback
        // sees 10 entries at the early call and 12 here. It is null when no scanned album
        // qualified.
        callback.onAlbumsLoaded(preAlbums);

        // 释放资源,关闭游标
        cursor.close();
    }

    /**
     * Returns -1 when the context is null or the path is empty; otherwise returns the number of
     * media rows whose DATA equals the path.
     */
    public static int deletePhotos(Context context, String path) {
        int result = -1;
        if(context != null && !TextUtils.isEmpty(path)) {
            Log.d("album log", "path--" + path);
            ContentResolver cr = context.getContentResolver();
            result = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " =? ",
                    new String[] { path });
            Log.d("album log", "result--" + result);
        }
        return result;
    }

    private static Album buildAlbum(Context context, String bucketId) {
        if (bucketId == null) {
            return null;
        }
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaColumns.DATA};
        /* 约束添加id; 并过滤wbmp类型的图片 */
        String selection = Images.ImageColumns.BUCKET_ID + " =? and mime_type!=?";
        String[] params = new String[]{bucketId, "image/vnd.wap.wbmp"};

        // Descending _ID puts the newest image first, and that row supplies the display name and
        // the cover path.
        String sortOrder = BaseColumns._ID + " DESC";
        Cursor cursor = context.getContentResolver().query(mediaUri,
                projection, selection, params, sortOrder);

        Album album = new Album();
        album.setBucketId(bucketId);
        // 获取该相册中图片数量
        int count = cursor.getCount();
        album.setCount(count);

        // An empty bucket still yields an album with count 0 and a null name and path; callers
        // filter on the count.
        if (cursor.moveToFirst()) {
            String displayName = cursor.getString(cursor
                    .getColumnIndex(Images.ImageColumns.BUCKET_DISPLAY_NAME));
            album.setDisplayName(displayName);
            album.setPath(cursor.getString(cursor
                    .getColumnIndex(MediaColumns.DATA)));
            album.setTimestamp(-1);
        }

        cursor.close();
        return album;
    }
}
