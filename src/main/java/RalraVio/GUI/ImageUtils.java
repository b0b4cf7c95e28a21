/*
 * Converts AWT images to and from encoded byte arrays through ImageIO. encode first turns any
 * Image into a BufferedImage with toBufferedImage. For JPEG it also drops transparency. It then
 * picks the first writer registered for the format and writes into an in-memory stream. encodeJpeg
 * and encodePng only fix the format name, and decode reads bytes back into a BufferedImage.
 */
package RalraVio.GUI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageUtils {

    public static byte[] encodeJpeg(Image img) throws IOException {
        return encode(img, "jpeg");
    }

    public static byte[] encodePng(Image img) throws IOException {
        return encode(img, "png");
    }

    public static byte[] encode(Image img, String encodeType)
            throws IOException {

        // convert to BufferedImage
        BufferedImage buf = toBufferedImage(img);
        // An image with an alpha channel is redrawn onto an opaque RGB image of the same size
        // before JPEG encoding; the format check ignores case.
        if ("jpeg".equalsIgnoreCase(encodeType) && buf.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(buf.getWidth(),
                    buf.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(buf, 0, 0, null);
            g.dispose();
            buf = rgb;
        }

        // get image writer
        Iterator writers
                = ImageIO.getImageWritersByFormatName(encodeType.toLowerCase());
        // An unknown format name raises IllegalArgumentException rather than IOException, and only
        // the first matching writer is used.
        if (writers == null || !writers.hasNext()) {
            throw new IllegalArgumentException(
                    "Unsupported format (" + encodeType + ")");
        }
        ImageWriter writer = (ImageWriter) writers.next();

        // setup output
        IIOImage ioImage = new IIOImage(buf, null, null);
        ImageWriteParam params = writer.getDefaultWriteParam();
        // JPEG output requests explicit compression at quality 1.0, the top of the 0 to 1 range;
        // other formats keep the writer's default settings.
        if ("jpeg".equalsIgnoreCase(encodeType)) {
            params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            params.setCompressionQuality(1.f);
        }

        // write out image
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, ioImage, params);
        // The image stream is closed before the buffer is read, so everything the writer produced
        // reaches out.
        ios.close();
        return out.toByteArray();
    }

    public static BufferedImage decode(byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // ImageIO.read returns null when no registered reader recognises the bytes, so callers can
        // receive null here.
        BufferedImage img = ImageIO.read(in);
        in.close();
        return img;
    }

    public static BufferedImage toBufferedImage(Image img) {
        // A BufferedImage is returned as is, not copied. Any other image is drawn onto a new ARGB
        // image sized by getWidth(null) and getHeight(null), which return -1 while those sizes are
        // not yet known.
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }
        BufferedImage buf = new BufferedImage(img.getWidth(null),
                img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buf.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return buf;
    }

}
