/*
 * Android bitmap helpers: they draw a Drawable into a new Bitmap, and they load an image file
 * reduced to about a target pixel area, then return it as encoded bytes or a Drawable.
 * decodeBitmap reads only the image bounds first and takes a sample size from computeSampleSize,
 * which wraps calculateSampleSize. It then decodes the file and rescales by scaleRatio so the area
 * comes close to screenWidth * screenHeight. The four-argument getDrawable decodes these bytes
 * again into a BitmapDrawable.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils
{
    /**
     * Shared static field that DrawableToBitmap overwrites on every call.
     */
    protected static Bitmap bitmap;

    public static Bitmap DrawableToBitmap(Drawable mDrawable)
    {
        // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects non-positive
        // sizes, so each side is at least 1.
        int w = Math.max(1, mDrawable.getIntrinsicWidth());
        int h = Math.max(1, mDrawable.getIntrinsicHeight());
        // Translucent drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565 at half the
        // memory per pixel.
        bitmap =
                Bitmap.createBitmap(
                        w,
                        h,
                        mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The drawable draws within its bounds, so they must be set to the bitmap's size before
        // draw.
        mDrawable.setBounds(0, 0, w, h);
        mDrawable.draw(canvas);
        return bitmap;
    }

    public static byte[] decodeBitmap(String imgPath, final int screenWidth,
            final int screenHeight, final Bitmap.CompressFormat tag)
    {
        FileInputStream in = null;
        ByteArrayOutputStream os = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opt);

        // -1 means no minimum side length; the area cap is the screen area. A 4000x3000 image with
        // a 1080x1920 target gives ceil(sqrt(12,000,000 / 2,073,600)) = 3, which is rounded up to
        // a sample size of 4.
        opt.inSampleSize = computeSampleSize(opt, -1, screenWidth * screenHeight);

        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inTempStorage = new byte[16 * 1024];

        try
        {
            in = new FileInputStream(imgPath);
            Bitmap bm = BitmapFactory.decodeFileDescriptor(in.getFD(), null, opt);
            if (bm == null)
            {
                return null;
            }
            // After this decode, outWidth and outHeight are the sampled size, and the ratio can
            // exceed 1. For example 1000x750 with the same target gives a ratio of about 1.663, so
            // the image is scaled up to 1662x1247.
            double ratio = scaleRatio(opt.outWidth * opt.outHeight, screenWidth * screenHeight);
            int width = (int) (opt.outWidth * ratio);
            int height = (int) (ratio * opt.outHeight);
            Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
            bm.recycle();

            os = new ByteArrayOutputStream();
            // The quality value 100 has no effect for PNG, which is lossless.
            scaled.compress(tag, 100, os);
            scaled.recycle();
            return os.toByteArray();
        }
        catch (FileNotFoundException e)
        {
            // Caught errors are only printed; control then reaches the finally block and the final
            // return.
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The finally block also runs after the successful return above, closing both streams.
            System.gc();
        }

        // Reached only after a caught error; the result is null unless os had already been
        // created.
        return os != null ? os.toByteArray() : null;
    }
    public static Drawable getDrawable(String imgPath, final int screenWidth,
            final int screenHeight, final Bitmap.CompressFormat tag)
    {   
        Drawable d = null;
        byte[] buffer = decodeBitmap(imgPath,screenWidth,screenHeight,Bitmap.CompressFormat.PNG);
        // A file that cannot be decoded gives a null Drawable.
        if (buffer == null)
        {
            return d;
        }
        Bitmap b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);  
        d = new BitmapDrawable(b);
        return d;
    }
    public static Drawable getDrawable(String imgPath)
    {   
        Drawable d = null;
        try{
            // An OutOfMemoryError while decoding is caught, so the caller gets null just as for an
            // unreadable file.
            d = Drawable.createFromPath(imgPath);
        }catch (OutOfMemoryError e) {
        }
       
        return d;
    }
    private static double scaleRatio(int originalsize, int requestsize)
    {
        // The ratio is applied to each side, so area changes by its square; the square root makes
        // the final area match requestsize.
        return Math.sqrt((double) requestsize / originalsize);
    }

    /**
     * 计算图片放缩的Size
     * 
     * @param options
     * @param minImageSize
     * @param maxImageSize
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minImageSize,
            int maxImageSize)
    {

        int roundedSize;
        int initialSize = calculateSampleSize(options, minImageSize, maxImageSize);

        // Values up to 8 round up to a power of two (3 becomes 4, 5 becomes 8); larger ones round
        // up to a multiple of 8 (9 becomes 16).
        if (initialSize <= 8)
        {
            roundedSize = 1;
            while (roundedSize < initialSize)
            {
                roundedSize <<= 1;
            }
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int minImageSize,
            int maxImageSize)
    {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest sample size that keeps the decoded area within maxImageSize.
        int lowerBound = (maxImageSize == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxImageSize));
        // upperBound is the largest sample size that keeps both sides at least minImageSize, or
        // 128 when there is no minimum.
        int upperBound =
                (minImageSize == -1) ? 128 : (int) Math
                        .min(Math.floor(w / minImageSize), Math.floor(h / minImageSize));

        if (upperBound < lowerBound)
        {// return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxImageSize == -1) && (minImageSize == -1))
        {
            return 1;
        }
        else if (minImageSize == -1)
        {
            return lowerBound;
        }
        else
        {
            return upperBound;
        }
    }

}
