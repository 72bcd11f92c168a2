/*
 * Turns cached profile images into copies with rounded corners. The constructor picks a
 * profile-images folder under the cache directory once; decodeRoundedBitmap reads a file from that
 * folder by content key, and saveImage writes the rounded result as a JPEG to the file
 * ProfileImageStore gives for the same key.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.util.Log;

import hr.telleza.android.jimba.userdata.ProfileImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProfileImageCache {
    private File directory;
    private Context context;

    public ProfileImageCache(Context context) {
        this.context = context;
        File cacheDir = getCacheDirectory();
        File targetDir = new File(cacheDir, "profile-images");
        // If the subfolder is missing and cannot be created, images live directly in the cache
        // directory.
        directory = targetDir.exists() || targetDir.mkdir() ? targetDir : cacheDir;
    }
    
    private Bitmap decodeRoundedBitmap(String filename) {
    	
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 uses half the memory per pixel of ARGB_8888 while decoding the square source; a
        // missing or unreadable file makes decodeFile return null, so getWidth throws and
        // saveImage reports false.
        Bitmap squared =  BitmapFactory.decodeFile(directory.getPath() + "/" + filename, options);
    	
        int w = squared.getWidth();
	    int h = squared.getHeight();
		
	    Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
	    Canvas canvas = new Canvas(ret);
	    Paint paint = new Paint();
	    final RectF rectF = new RectF(0, 0, w, h);
	    final int radius = 5;
	    
	    // Painting through a clamped shader of the source fills a 5px-radius rounded rectangle,
	    // leaving the cleared corner pixels transparent in the ARGB_4444 result.
	    BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	    paint.setAntiAlias(true);
	    paint.setShader(shader);
		    
	    canvas.drawARGB(0, 0, 0, 0);
	    canvas.drawRoundRect(rectF, radius, radius, paint);

	    return ret;
    }


    // Prefers the external cache directory and falls back to the internal one.
    private File getCacheDirectory() {
        File cacheDir = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = getExternalCacheDirectory();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    private File getExternalCacheDirectory() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        File androidDir = new File(externalStorageDir, "Android");
        File dataDir = new File(androidDir, "data");
        File packageDir = new File(dataDir, context.getPackageName());
        File cacheDir =  new File(packageDir, "cache");
        // The .nomedia file is only created when this call makes the folder; failing to create it
        // is logged and ignored, while failing to make the folder returns null so
        // getCacheDirectory falls back to the internal cache.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                return null;
            } else {
            	try {
            		File nomedia = new File(cacheDir, ".nomedia");
            		nomedia.createNewFile();		
            	} catch (IOException ex) {
            		Log.d("ImageMigrate", "getExternalCacheDir: ");
            	}
            }
        }
        return cacheDir;
    }

    public File getImageFile(String contentKey) {
        // Builds the path only; the file may not exist.
        return new File(directory, contentKey);
    }

    public boolean saveImage(ProfileImage profileImage) {
		try {
		    Bitmap bitmap = decodeRoundedBitmap(profileImage.getContentKey());
		    
		    ProfileImageStore is = new ProfileImageStore(context);
		    File target = is.getFile(profileImage.getContentKey());
		    OutputStream output = new FileOutputStream(target);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		    output.close();
		    return true;
		} catch (Exception e) {
		    Log.e("ProfileImageCache", "saveImage failed for " + profileImage.getContentKey(), e);
		    return false;
		}
    }
}
