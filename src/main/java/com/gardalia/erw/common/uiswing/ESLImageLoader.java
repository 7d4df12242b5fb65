package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.Globals;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.InputStream;

/**
 * Loads images from files or from class path resources.
 *
 */

public class ESLImageLoader
{
    /**
     * This method attempts to get the image using the file name
     * and the component and then it also trys getting it from the
     * resource of the same name using the loading class.
     *
     * @param FileResource name of the image file or resource.
     * @param component component used to track the image loading.
     * @param loadingclass class used to look up the resource.
     *
     * @return the loaded image, or null if it could not be loaded.
    */
    public static Image getImage( String FileResource, Component component, Class loadingclass)
    {

        Image image= null;

        try
        {
            // First tries the name as a file path.
            image= Globals.getDefaultToolkit().getImage( FileResource);
            if( image != null)

            {

                MediaTracker tracker= new MediaTracker( component);
                tracker.addImage( image, 0);
                // Blocks until the image has loaded or failed. An ERRORED status falls through to
                // the class path lookup below.
                tracker.waitForAll();
                if( ( tracker.statusAll( true) & MediaTracker.ERRORED) == 0)
                    return image;
            }

        }
        catch( SecurityException e){}
         catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        // Reached when the file load failed or was refused with a SecurityException.
        try
        {

            // Use the ClassLoader to load the resource
            InputStream ImageStream= loadingclass.getResourceAsStream( FileResource);
            if( ImageStream == null)

            {

                loadingclass.getClassLoader();

                ImageStream= ClassLoader.getSystemResourceAsStream( FileResource);

                if( ImageStream == null)
                    return null;

            }

            byte[] ImageBytes= ImageStream.readAllBytes();




            // The toolkit decodes the bytes in any image format it supports.
            image= Globals.getDefaultToolkit().createImage( ImageBytes);

            MediaTracker tracker= new MediaTracker( component);
            tracker.addImage( image, 0);
            tracker.waitForAll();
            if( ( tracker.statusAll( true) & MediaTracker.ERRORED) != 0)

                return null;
            else

                return image;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Rotates 90 degrees counterclockwise. The image must already be loaded so that width and
     * height are known. The original image is returned if grabbing the pixels fails.
     */
    public static Image RotateImageLeft( Image img, Component c) {
           int width = img.getWidth( c);
           int height = img.getHeight( c);
           int[] itemp = new int[width*height];//列出所有要显示的像素点的数组
           //PixelGrabber在指定的像素矩阵中获取图象像素的实现
           PixelGrabber pg = new PixelGrabber( img, 0, 0, -1, -1, itemp, 0, width);
           try {
            if( !pg.grabPixels()) return img;
          } catch ( Exception e) {
           e.printStackTrace();
           return img;
          }
          int newImageArray[] = new int[width*height];
          for(int i=0; i<height; i++) {
           for(int j=0; j<width; j++) {
            // Source row i, column j goes to row width-1-j, column i. With width 3 and height 2,
            // pixel (0,0) lands at index 2*2+0 = 4, which is row 2 of the new image.
            newImageArray[(width-1-j)*height + i] =  itemp[i*width+j];
           }
          }
          // The result is height pixels wide and width pixels tall, so each scan line is height
          // pixels long.
          MemoryImageSource imgSource = new MemoryImageSource(height, width, newImageArray, 0, height);
          Image newImage = c.createImage(imgSource);
          return waitNWatch( c, newImage);
         }

         /**
          * Blocks until img has loaded and returns it either way. With a null component or image
          * it returns at once.
          */
         public static Image waitNWatch(Component c, Image img)

         {

                 if (c == null || img == null)

                         return img;

                 MediaTracker mt = new MediaTracker(c);

                 mt.addImage(img, 0);

                 try {

                         mt.waitForID(0);

                 } catch (Exception e) {

                         e.printStackTrace();

                 }

                 return img;

      }

}
