package edu.daltalia.andar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class SDCardFileUtil extends BaseFileUtil{

	@Override
	public BufferedReader getReaderFromName(String fileName) {
		BufferedReader reader = null;
		if(BaseFileUtil.baseFolder != null) {
			try {
				reader = new BufferedReader(new FileReader(
						new File(BaseFileUtil.baseFolder, fileName)));
			} catch (FileNotFoundException e) {}
		}
		else {
			try {
				reader = new BufferedReader(new FileReader(new File(fileName)));
			} catch (FileNotFoundException e) {}
		}
		return reader;
	}

	@Override
	public Bitmap getBitmapFromName(String fileName) {
		Bitmap b = null;
		if(baseFolder!=null){
			String fullPath = new File(baseFolder, fileName).getAbsolutePath();
			File file = new File(fullPath);
			if (file.exists()) {
				if(isResize()){
					// only downsampled photos are loaded while resizing is on
					if(isResizePhoto()){
						b = decodeSampledBitmapFromFile(fullPath, 100, 100);
					}
				}else {
					b = BitmapFactory.decodeFile(fullPath);
				}				
				
			} else {
				System.out.println("File Not Exists. Check the path!!");
			}
		}else{
			// With no baseFolder, the name is decoded as given, with no existence check.
			b = BitmapFactory.decodeFile(fileName);
		}
		return b;
	}
	
	
	static Bitmap decodeSampledBitmapFromFile(String pathName,
	        int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass only fills outWidth and outHeight; no pixels are allocated.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(pathName, options);
	}
	
	/**
	 * The result is a power of two. For example, 1000x800 with a 100x100 request gives halves of
	 * 500x400 and a result of 4. The decoded image is then 250x200.
	 */
	static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Images already within the request keep a sample size of 1.
	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2
	        // and keeps both height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}

}
