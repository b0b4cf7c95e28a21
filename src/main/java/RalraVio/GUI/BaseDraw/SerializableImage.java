/*
 * Wraps an Image so it can be written to and read from an XArchive as a PNG byte block preceded by
 * its length. A length of 0 stands for no image. The field is transient, so the image travels only
 * through Save and Load, not through Java serialization.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.GUI.ImageUtils;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 可序列化的图片对象
 */
public final class SerializableImage {
    private transient Image image = null;

    public SerializableImage(Image image) {
        this.image = image;
    }

    public SerializableImage() {
    }


    public Image getImage() {
        return this.image;
    }


    public boolean Save(XArchive xa) {
        try {
            // A null image is written as length 0, which Load treats as no image.
            if (this.image != null) {
                byte[] d = ImageUtils.encodePng(this.image);
                int len = d.length;
                xa.writeInt(len);
                xa.write(d);
            } else {
                xa.writeInt(0);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    public boolean Load(XArchive xa) {
        try {
            int len = xa.readInt();
            // A zero or negative length leaves the current image unchanged.
            if (len > 0) {
                byte[] d = readBytes(xa, len);
                this.image = ImageUtils.decode(d);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readBytes(XArchive xa, int len) throws IOException {
        // Reads in blocks of at most 8192 bytes; for len 20000 the reads are 8192, 8192 and 3616,
        // the last one into a buffer resized to the remainder.
        int chunk = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = len;
        while (remaining > 0) {
            if (remaining < buf.length) {
                buf = new byte[remaining];
            }
            xa.readFully(buf);
            out.write(buf, 0, buf.length);
            remaining -= buf.length;
        }
        return out.toByteArray();
    }
}
