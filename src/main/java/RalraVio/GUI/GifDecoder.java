/*
 * Decodes a GIF image from a file path, URL or stream into a list of full-canvas ARGB frames, each
 * paired with its delay in milliseconds. A read call resets the list, then parses the header and
 * global color table, then loops over the blocks. A graphic control extension sets disposal,
 * transparency and delay for the next image. Each image descriptor is LZW-decoded into palette
 * indexes and composed onto a copy of the earlier canvas. I/O failures and format problems the
 * parser detects are recorded in status rather than thrown, and every parsing loop checks status.
 * All parsing state lives in instance fields, so one decoder handles one read at a time.
 */
package RalraVio.GUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class GifDecoder {

    /**
     * Returns -1 for an index outside 0 to frameCount-1. The result is also written into the delay
     * field.
     */
    public int getDelay(int n) {
        delay = -1;
        if ((n >= 0) && (n < frameCount)) {
            delay = ((GifFrame) frames.get(n)).delay;
        }
        return delay;
    }

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    protected BufferedInputStream inputStream;
    protected int status =0;
    protected int width;
    protected int height;
    protected boolean hasGlobalColorTable ;
    protected int globalColorTableSize;
    protected int loopCount = 1;
    protected int[] globalColorTable ;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int bgIndex ;
    protected int bgColor;
    protected int bgFillColor;
    protected int pixelAspect;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    protected Rectangle frameRect;
    protected BufferedImage currentImage;
    protected BufferedImage previousImage;
    /**
     * A GIF sub-block length is a single byte, so 256 bytes hold any block of up to 255 bytes.
     */
    protected byte[] block = new byte[256]; // current data block
    protected int blockSize = 0;

    // last graphic control extension info
    protected int disposalMethod = 0;
    /**
     * Disposal method of the frame just stored, which composeFrame applies when drawing the next
     * frame. disposalMethod holds the value read for the frame now being decoded.
     */
    protected int lastDisposalMethod = 0;
    protected boolean hasTransparency = false;
    protected int delay = 0;
    protected int transparentIndex;
    /**
     * GIF LZW codes are at most 12 bits wide, which gives 4096 table entries.
     */
    protected static final int MAX_CODES = 4096;
    /**
     * LZW string table: each code above the end code names a string made of an earlier code
     * (prefix) plus one final byte (suffix). pixelStack collects a string's bytes in reverse order
     * while that chain is walked.
     */
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] pixelStack;
    /**
     * Palette indexes of the current frame, frameWidth times frameHeight of them, row by row in
     * stream order.
     */
    protected byte[] pixels;
    protected ArrayList frames;
    protected int frameCount;

    static class GifFrame {

        public GifFrame(BufferedImage im, int del) {
            image = im;
            delay = del;
        }
        public BufferedImage image;
        public int delay;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public BufferedImage getImage() {
        return getFrame(0);
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Builds the full-size currentImage from the stored earlier canvas and the decoded indexes of
     * the current frame. It runs after frameCount has been incremented for the current frame.
     */
    protected void composeFrame() {

        int[] currentData = ((DataBufferInt) currentImage.getRaster().getDataBuffer()).getData();

        // 删除上一帧
        if (lastDisposalMethod > 0) {
            // Restore-to-previous: the current frame has index frameCount-1, and n is the frame
            // being disposed, so the base becomes frame n-1, the one shown before it. With
            // frameCount 3, n is 1 and frame 0 is used. For the second frame n is 0, the base is
            // null and the canvas starts fully clear.
            if (lastDisposalMethod == 3) {
                //找到当前帧"n -1",并将其作为上一帧。
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }

            if (previousImage != null) {
                int[] prevData = ((DataBufferInt) previousImage.getRaster().getDataBuffer()).getData();
                // A new image starts all zero, so copying the earlier canvas is what carries
                // unchanged pixels into this frame.
                System.arraycopy(prevData, 0, currentData, 0, width * height);

                // Restore-to-background clears only the previous frame's rectangle, because
                // frameRect has not yet been updated for this frame. Src replaces pixels instead
                // of blending, so the transparent color really erases them.
                if (lastDisposalMethod == 2) {

                    Graphics2D g = currentImage.createGraphics();
                    Color c = null;
                    if (hasTransparency) {
                        c = new Color(0, 0, 0, 0);
                    } else {
                        c = new Color(bgFillColor);
                    }
                    g.setColor(c);
                    g.setComposite(AlphaComposite.Src);
                    g.fill(frameRect);
                    g.dispose();
                }
            }
        }


        // handle interlace
        int pass = 1;
        int inc = 8;
        int iline = 0;
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, and every 2nd from 1. For frameHeight 10 the source rows land on rows 0, 8, 4,
        // 2, 6, 1, 3, 5, 7, 9.
        for (int line = 0; line < frameHeight; line++) {
            int newLine = line;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                newLine = iline;
                iline += inc;
            }
            newLine += frameY;
            // Pixels beyond the logical screen are clipped. Rows past height are dropped, and dlim
            // stops at the end of the canvas row, while sx always starts at a whole frame row.
            if (newLine < height) {
                int k = newLine * width;
                int dx = k + frameX; // 开始复制到当前行
                int dlim = dx + frameWidth; // iterate through pixels on this line
                if ((k + width) < dlim) {
                    dlim = k + width; // don't copy lines too long
                }
                int sx = line * frameWidth; // start of line in pixels array
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = (pixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // A table value of 0 leaves the underlying pixel in place. This covers the
                    // transparent index, which readImage zeroes while composing, and any table
                    // slot beyond the colors read. Opaque entries always carry alpha 0xff, so they
                    // are never 0.
                    if (c != 0) {
                        currentData[dx] = c;
                    }
                    dx++;
                }
            }
        }
    }

    public BufferedImage getFrame(int n) {
        BufferedImage im = null;
        if ((n >= 0) && (n < frameCount)) {
            im = ((GifFrame) frames.get(n)).image;
        }
        return im;
    }

    public Dimension getFrameSize() {
        return new Dimension(width, height);
    }

    /**
     * Both stream overloads reset first, record the stream for readByte and close it when done,
     * ignoring close errors. The other overload only adds buffering.
     */
    public int read(BufferedInputStream is) {
        reset();
        if (is != null) {
            inputStream = is;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return status;
    }

    public int read(InputStream is) {
        reset();
        if (is != null) {
            if (!(is instanceof BufferedInputStream)) {
                is = new BufferedInputStream(is);
            }
            inputStream = (BufferedInputStream) is;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return status;
    }

    public int read(String name) {
        status = STATUS_OK;
        try {
            name = name.trim();
            // A name containing file: anywhere, or :/ after its first character, is opened as a
            // URL, and anything else as a local file path. An open failure gives
            // STATUS_OPEN_ERROR, and otherwise the status comes from the stream overload.
            if ((name.toLowerCase().indexOf("file:") >= 0) || (name.indexOf(":/") > 0)) {
                URL url = new URL(name);
                inputStream = new BufferedInputStream(url.openStream());
            } else {
                inputStream = new BufferedInputStream(new FileInputStream(name));
            }
            status = read(inputStream);
        } catch (IOException e) {
            status = STATUS_OPEN_ERROR;
        }
        return status;
    }

    /**
     * Decodes the current image's LZW data into pixels, reading sub-blocks through readBlock. It
     * stops at the end code, an undefined code, a full table or the end of data, and any pixels
     * not reached are set to 0.
     */
    protected void decodeLzw() {

        int NullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information,
                in_code, old_code, bits, code, count, i, datum,
                data_size, first, top, bi, pi;

        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix]; // allocate new pixel array
        }
        if (prefix == null) {
            prefix = new short[MAX_CODES];
        }
        if (suffix == null) {
            suffix = new byte[MAX_CODES];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MAX_CODES + 1];
        }
        //  Initialize GIF data stream decoder.

        data_size = readByte();
        // Rejects a negative read, which means end of stream, and minimum code sizes of 12 or
        // more. With data_size 2, clear is 4, the end code is 5 and the first free code is 6.
        // Codes then start 3 bits wide with mask 7.
        if ((data_size < 0) || ((1 << data_size) >= MAX_CODES)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = NullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        for (code = 0; code < clear; code++) {
            prefix[code] = 0; // ArrayIndexOutOfBoundsException if data_size exceeds 12
            suffix[code] = (byte) code;
        }

        // bits - 位
        // code - gif代码中的位
        first = 0;
        top = 0;
        pi = 0;
        bi = 0;
        i = 0; // first pixel
        count = 0;
        datum = 0;
        bits = 0;
        in_code = 0;
        code = 0;

        // Each pass does one of three things: it refills the bit buffer, decodes one code onto
        // pixelStack, or, when the stack holds bytes, emits one pixel.
        while (i < npix) {//计数器
            if (top == 0) {//pixelStack大小是否为0
                if (bits < code_size) {
                    // 如果没有足够的比特，读取字节缓冲区
                    if (count == 0) {
                        // 装入数据块
                        count = readBlock();
                        if (count <= 0) // no more data
                        {
                            break;
                        }
                        bi = 0;
                    }
                    // New bytes go above the bits still held in datum, so codes are taken least
                    // significant bit first across byte and sub-block boundaries.
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // 得到一个代码
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // 解释这个代码
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                if (code == clear) {
                    // 重置解码器
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = NullCode;
                    continue;
                }
                if (old_code == NullCode) {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // This code is being defined right now, so it stands for the previous string plus
                // that string's own first byte. first is pushed and the previous code is expanded
                // instead.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain down to a root code, pushing suffix bytes. The bytes come
                // out last-first, and popping the stack restores their order.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = ((int) suffix[code]) & 0xff;
                // Add a new string to the string table,

                if (available >= MAX_CODES) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // When available passes the current mask, codes grow by one bit, and mask plus
                // available equals twice available minus one. With 3-bit codes, reaching 8 makes
                // code_size 4 and the mask 15. The width stays at 12 bits once 4096 is reached.
                if (((available & code_mask) == 0) && (available < MAX_CODES)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // 从代码堆栈中弹出一个像素 
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }

        for (i = pi; i < npix; i++) {
            pixels[i] = 0; // 将任何的像素外扫描线设为0
        }

    }

    protected boolean hasError() {
        return status != STATUS_OK;
    }

    protected void reset() {
        
        status = STATUS_OK;
        frameCount = 0;
        frames = new ArrayList();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Reads a single byte from the input stream.
     */
    protected int readByte() {
        // End of stream returns -1 without setting status. readShort then gives -1 | (-1 << 8),
        // which is -1, so readImage rejects it, and readContents sends -1 to its default branch.
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (IOException e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    protected int readBlock() {
        // The size byte comes first. The loop keeps reading because a single read may return fewer
        // bytes than asked, and a short block sets a format error. A size of 0 or -1 returns 0,
        // which ends the sub-block loops.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    protected int[] readColorTable(int ncolors) {

        // Reads three bytes per color. The table always has 256 slots, so any byte index is in
        // range, and slots past ncolors stay 0. For r 255, g 128 and b 0 the entry is 0xFFFF8000.
        // A short read sets a format error and returns null.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = inputStream.read(c);
        } catch (IOException e) {
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * 主文件解析循环，读取文件内容
     */
    protected void readContents() {
        boolean done = false;
        // Reads one introducer byte per loop until the trailer or an error. An unknown byte sets a
        // format error.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0x2C: // 图片分隔符
                    readImage();
                    break;
                case 0x21: // 扩展介绍
                    code = readByte();
                    switch (code) {
                        case 0xf9: // 图形控件扩展
                            readGraphicControl();
                            break;
                        case 0xff: // 应用特定的扩展
                            readBlock();
                            // The first block of an application extension holds an 11-byte
                            // identifier, which is read from block before the remaining sub-blocks
                            // are handled.
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopExtension(); // 读循环扩展
                            } else {
                                skip(); // 未识别应用程序扩展
                            }
                            break;
                        default: // 未识别的扩展
                            skip(); // 跳过数据块
                            break;
                    }
                    break;
                case 0x3b: // 文件结束符
                    done = true;
                    break;
                case 0x00: // 忽略不好的数据
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * 处理一个图形控件扩展包。
     */
    protected void readGraphicControl() {
        // Skips the block size byte. In the packed byte, bits 2 to 4 give the disposal method and
        // bit 0 the transparency flag. The delay is in hundredths of a second, so 10 becomes 100
        // ms. These values stay in effect until the next graphic control block.
        readByte();
        int packed = readByte();
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; //符合规范的解释
        }
        hasTransparency = (packed & 1) != 0;
        delay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte();
        readByte(); // 块终结器
    }

    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the GIF prefix of the 6-byte signature is checked, not the version letters.
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            if ((globalColorTable != null) && (bgIndex >= 0) && (bgIndex < globalColorTable.length)) {
                bgColor = globalColorTable[bgIndex]; //bg color的索引
            }
        }
    }

    protected void readImage() {

        frameX = readShort(); // (sub)图片x位置
        frameY = readShort(); // (sub)图片y位置

        frameWidth = readShort();
        frameHeight = readShort();
        // Sizes are checked as long products, so a width times height above Integer.MAX_VALUE is
        // rejected before any array is sized from it. A negative value here comes from readShort
        // at end of stream.
        if ((frameX < 0) || (frameY < 0) || (frameWidth < 0) || (frameHeight < 0)
                || ((long) frameWidth * frameHeight > Integer.MAX_VALUE)
                || (width <= 0) || (height <= 0)
                || ((long) width * height > Integer.MAX_VALUE)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 局部颜色表是否存在
        interlaced = (packed & 0x40) != 0; // 隔行扫描
        
        // The low 3 bits give the table size as a power of two: 0 gives 2 colors and 7 gives 256.
        localColorTableSize = 2 << (packed & 7); // 局部颜色表的大小
        
        
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // When the background index is also the transparent index, the background fill becomes
            // fully transparent 0.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR;
        }
       
        if (hasError()) {
            return;
        }
        // The transparent slot is zeroed only during decoding and composing, so that composeFrame
        // skips those pixels. It is then restored so the shared global table keeps its color for
        // later frames.
        boolean applyTransparency = hasTransparency && (transparentIndex >= 0)
                && (transparentIndex < activeColorTable.length);
        int save = 0;
        if (applyTransparency) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }
        decodeLzw();
        // Consumes the remaining sub-blocks, and the zero terminator, that follow the end code.
        skip();
        if (hasError()) {
            return;
        }
        // Incremented before composeFrame, whose restore-to-previous index depends on it. A new
        // image for each frame keeps the stored frames unchanged.
        frameCount++;
        currentImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        composeFrame(); //调用composeFrame()填充图像缓冲区。
        frames.add(new GifFrame(currentImage, delay));
        if (applyTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        saveFrameState();
       
    }

    
    protected void readLogicalScreen() {
        width = readShort();
        height = readShort();
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0;
        globalColorTableSize = 2 << (packed & 7);
        bgIndex = readByte();
        pixelAspect = readByte();
    }

 
    /**
     * Reads sub-blocks until the terminator. A sub-block whose first byte is 1 carries the loop
     * count as a little-endian 16-bit value, so bytes 1, 44, 1 give 44 + 256 = 300.
     */
    protected void readLoopExtension() {
        do {
            readBlock();
            if (block[0] == 1) {
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }           

        } while ((blockSize > 0) && !hasError());
    }

    /**
     * For bytes 0x34 then 0x12, the value is 0x1234.
     */
    protected int readShort() {
        // 读取2个字节的小端顺序
        return readByte() | (readByte() << 8);
    }

    /**
     * Stores this frame's disposal method, rectangle, image and background color as the base for
     * the next frame, and drops the local color table.
     */
    protected void saveFrameState() {
        lastDisposalMethod = disposalMethod;
        frameRect = new Rectangle(
                frameX, frameY, frameWidth, frameHeight);
        previousImage = currentImage;
        bgFillColor = bgColor;
        int dispose = 0;
        boolean transparency = false;
        int delay = 0;
        localColorTable = null;
    }

   //跳过数据块，直到块终止器
    protected void skip() {
        // Reads sub-blocks until a zero-length terminator, the end of stream or an error.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }
}
