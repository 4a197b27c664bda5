/*
 * Models one gallery image backed by a file path and, when built from a list, a media-store row.
 * Its EXIF metadata is read at construction into an ExifInfo summary holding capture time, pixel
 * size and camera settings. Rotation is kept as a degree count: rotateImageBy adds to it, writes
 * the matching EXIF orientation code into the in-memory ExifInterface and pushes the new angle to
 * the content resolver. Thumbnails come from BitmapManager and are turned by the stored angle on
 * request. Both constructors call loadExifData last, so the EXIF fields are filled once an
 * instance exists, unless the file could not be read.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.baidu.travel.model.ExifInfo;
import com.baidu.travel.model.ExifInfo.Exif;
import com.baidu.travel.model.ExifInfo.Ext;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Image extends BaseImage implements IImage {

    private static final String TAG = "BaseImage";

    private static final String[] THUMB_PROJECTION = new String[] { Media._ID };

    /**
     * Rotation in degrees. After rotateImageBy it is the sum reduced with %, which keeps the sign,
     * so a sum of -90 stays -90.
     */
    private int mRotation;
    private ExifInterface mExif;
    private String mDateAdded;
    private ExifInfo mExifInfo;
    
    private static final long serialVersionUID = 1178950144261469389L;

	public Image(BaseImageList container, ContentResolver contentResolver,
            long id, int index, Uri uri, String dataPath,
            String photoname, long dateTaken, String mimeType, int degrees, 
            String displayName, String description, String sizeString, String dateAdded, String bucketName) {

        super(container, contentResolver,
                id, index, uri, dataPath,
                photoname, dateTaken, mimeType,
                displayName, description, sizeString, bucketName);
        mRotation = degrees;
        mDateAdded = dateAdded;
        loadExifData();
    }

    // Construct this from a plain file name.
    public Image( String dataPath, long dateTaken,
            int degrees, String description, String sizeString, String dateAdded) {
        // No container, resolver, id or uri here, so a later setDegreesRotated update hits a null
        // resolver; that NullPointerException is caught and printed there.
        super(null, null, -1, -1, null, dataPath,
              null, dateTaken, null,
              null, description, sizeString, null);

        mRotation = degrees;
        mDateAdded = dateAdded;
        loadExifData();
    }

    @Override
    public int getDegreesRotated() {
        return mRotation;
    }
    
    protected void setDegreesRotated(int degrees) {
    	// Skips the resolver update when the angle is unchanged.
    	if(mRotation != degrees) {
    		mRotation = degrees;
	
	        ContentValues values = new ContentValues();
	        // Writes the new angle to the orientation column of the row at mUri.
	        values.put("orientation", mRotation);
	        try {
	        	mContentResolver.update(mUri, values, null, null);
	        } catch (NullPointerException ex) {
	        	ex.printStackTrace();
	        }
    	}
    }

    @Override
    public boolean isReadonly() {
        // we can only rotate JPEG and PNG images
        String mimeType = getMimeType();
        // A null MIME type, as the plain-file constructor leaves it, also counts as read-only.
        return !"image/jpeg".equals(mimeType) &&
                !"image/png".equals(mimeType);
    }

    @Override
    public boolean isDrm() {
        // we cannot rotate DRM images
        return false;
    }

    private void loadExifData() {
        try {
            // On IOException both mExif and mExifInfo stay null, so getExifInfo and
            // getExifInterface return null.
            mExif = new ExifInterface(mDataPath);
            
            if (mExif != null)
            	loadExifInfo();
        } catch (IOException ex) {
            Log.e(TAG, "cannot read exif", ex);
        }
    }
    
    private void loadExifInfo() {
    	mExifInfo = new ExifInfo();
    	
    	// DateTime
    	final String dateTimeStr = mExif.getAttribute(ExifInterface.TAG_DATETIME);
		if(dateTimeStr != null) {
			// EXIF DateTime separates date parts with colons; if that parse fails, the dashed form
			// is tried, and if both fail the date keeps its default. Parsing uses the default time
			// zone.
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			try {
				Date date = dateTimeFormat.parse(dateTimeStr);
				mExifInfo.date = date.getTime();
			}
			catch (ParseException e){
				e.printStackTrace();
				dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date = dateTimeFormat.parse(dateTimeStr);
					mExifInfo.date = date.getTime();
				}
				catch (ParseException e1){
					e1.printStackTrace();
				}
			}
		}
		
		// Image Size
		mExifInfo.ext = new Ext();
		final Ext ext = mExifInfo.ext;
		
		// Width and height are -1 when the tag is absent.
		ext.width = mExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
		ext.height = mExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
		
		// EXIF
		mExifInfo.exif = new ExifInfo.Exif();
		final Exif exif = mExifInfo.exif;
		
		// Each of these is null when the tag is absent.
		exif.Make = mExif.getAttribute(ExifInterface.TAG_MAKE);
		exif.Model = mExif.getAttribute(ExifInterface.TAG_MODEL);
		exif.ISOSpeedRatings = mExif.getAttribute(ExifInterface.TAG_ISO);
		exif.ExposureTime = mExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
		exif.FNumber = mExif.getAttribute(ExifInterface.TAG_F_NUMBER);
		exif.FocalLength = mExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
    }

    private void saveExifData() throws IOException {
        if (mExif != null) {
            mExif.saveAttributes();
        }
    }

    private void setExifRotation(int degrees) {
        try {
            // Brings the angle into 0..359, for example -90 % 360 = -90, plus 360 gives 270, which
            // maps to EXIF code 8. Angles that are not multiples of 90 fall back to code 1, the
            // upright orientation.
            degrees = degrees % 360;

            if (degrees < 0) {
                degrees += 360;
            }
            int exifDegrees;
            switch (degrees) {
            case 0:
                exifDegrees = 1;
                break;
            case 90:
                exifDegrees = 6;
                break;
            case 180:
                exifDegrees = 3;
                break;
            case 270:
                exifDegrees = 8;
                break;
            default:
                exifDegrees = 1;
                break;
            }
            String orientation = Integer.toString(exifDegrees);
            // Only the in-memory attribute changes; nothing is written to the file here.
            replaceExifTag(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (Exception ex) {
            Log.e(TAG, "unable to save exif data with new orientation " + fullSizeImageUri(), ex);
        }
    }

    public void replaceExifTag(String tag, String value) {
        // If the file is still unreadable, mExif stays null and setAttribute throws, which
        // setExifRotation catches and logs.
        if (mExif == null) {
        	loadExifData();
        }
        mExif.setAttribute(tag, value);
    }

    @Override
    public boolean rotateImageBy(int degrees) {
        // Example: stored 270 plus 180 gives 450 % 360 = 90. EXIF is updated before the media
        // store, and true is returned even if either step failed.
        int newDegrees = (getDegreesRotated() + degrees) % 360;
        setExifRotation(newDegrees);
        setDegreesRotated(newDegrees);
        
        return true;
    }

    @Override
    public Bitmap thumbBitmap(boolean rotateAsNeeded) {
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	opt.inDither = false;
    	opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Fetches the mini-kind thumbnail by media id, decoded as ARGB_8888 without dithering.
        Bitmap bitmap = BitmapManager.instance().getThumbnail(mContentResolver, mId, MediaStore.Images.Thumbnails.MINI_KIND, opt, false);
        if (bitmap != null && rotateAsNeeded) {
            bitmap = Util.rotate(bitmap, getDegreesRotated());
        }
        return bitmap;
    }
    
    @Override
    public String getExifInterface(){
    	// Gives the ExifInterface object's toString, or null when EXIF could not be read.
    	return mExif!=null ? mExif.toString() : null;
    }
    
    @Override
    public String getDateAdded(){
    	return mDateAdded;
    }
    
    @Override
    public ExifInfo getExifInfo() {
    	return mExifInfo;
    }
	
}
