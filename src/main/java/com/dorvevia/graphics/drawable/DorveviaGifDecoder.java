package com.dorvevia.graphics.drawable;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GIF87a/GIF89a decoder (after the GIF89a specification): LZW image data, global and local colour
 * tables, interlaced images, transparency, disposal methods and frame delays, and the loop count
 * of the NETSCAPE2.0 extension. Every frame is composed on the logical screen and kept as a full
 * ARGB_8888 bitmap of the screen's size.
 *
 * read() decodes up to the first frame, so frame 0 can be shown at once; complete() decodes the
 * rest of the stream.
 */
public class DorveviaGifDecoder {

    private static final int MAX_LZW_CODES = 4096;
    /**
     * Delay used when a frame gives none (0 or 1 hundredths), as browsers do.
     */
    private static final int DEFAULT_DELAY_MS = 100;

    private static final int DISPOSE_NONE = 0;
    private static final int DISPOSE_LEAVE = 1;
    private static final int DISPOSE_BACKGROUND = 2;
    private static final int DISPOSE_PREVIOUS = 3;

    private InputStream in;
    private boolean finished;

    private int width;
    private int height;
    private int[] globalColorTable;
    /**
     * 1 (play once) unless a NETSCAPE2.0 extension says otherwise; 0 means repeat forever.
     */
    private int loopCount = 1;

    // Graphic Control Extension for the next image
    private int gceDisposal = DISPOSE_NONE;
    private boolean gceTransparency;
    private int gceTransparentIndex;
    private int gceDelay;

    // Composition state
    private int[] screen;
    private int lastDisposal = DISPOSE_NONE;
    private int lastX, lastY, lastW, lastH;
    private int[] restorePixels;

    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();

    public DorveviaGifDecoder() {
    }

    /**
     * Reads the header, the logical screen and the blocks up to the first image, and decodes that
     * image. The stream is kept for complete(). Returns the number of frames decoded. Throws
     * IOException when the stream is not a GIF or holds no image.
     */
    public int read(InputStream is) throws IOException {
        in = is;
        finished = false;
        frames.clear();
        delays.clear();
        readHeader();
        readBlocks(1);
        if (frames.isEmpty()) {
            throw new IOException("GIF holds no image");
        }
        return frames.size();
    }

    /**
     * Decodes the remaining frames and closes the stream. A damaged or cut-off rest of the stream
     * ends the decoding; the frames decoded so far stay.
     */
    public void complete() {
        if (in == null) {
            return;
        }
        try {
            readBlocks(Integer.MAX_VALUE);
        } catch (IOException e) {
            finished = true;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do
            }
            in = null;
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * Frame n, or null when there is no such frame.
     */
    public Bitmap getFrame(int n) {
        if (n < 0 || n >= frames.size()) {
            return null;
        }
        return frames.get(n);
    }

    /**
     * Display time of frame n in milliseconds, or -1 when there is no such frame.
     */
    public int getDelay(int n) {
        if (n < 0 || n >= delays.size()) {
            return -1;
        }
        return delays.get(n);
    }

    public int getLoopCount() {
        return loopCount;
    }

    private void readHeader() throws IOException {
        byte[] signature = new byte[6];
        readFully(signature);
        String id = new String(signature, "US-ASCII");
        if (!id.equals("GIF87a") && !id.equals("GIF89a")) {
            throw new IOException("Not a GIF");
        }
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte(); // background colour index: disposal clears to transparent instead
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            globalColorTable = readColorTable(2 << (packed & 7));
        } else {
            globalColorTable = null;
        }
        if (width <= 0 || height <= 0) {
            throw new IOException("Bad GIF screen size " + width + "x" + height);
        }
        screen = new int[width * height];
    }

    /**
     * Reads blocks until maxFrames new frames are decoded or the trailer (or the end of the
     * stream after at least one frame) is reached.
     */
    private void readBlocks(int maxFrames) throws IOException {
        int decoded = 0;
        while (!finished && decoded < maxFrames) {
            int code = in.read();
            if (code == -1) {
                if (frames.isEmpty()) {
                    throw new EOFException("GIF ends before its first image");
                }
                // A missing trailer is common: the frames read so far are the image.
                finished = true;
                break;
            }
            switch (code) {
                case 0x2C: // image descriptor
                    readImage();
                    decoded++;
                    break;
                case 0x21: // extension
                    readExtension();
                    break;
                case 0x3B: // trailer
                    finished = true;
                    break;
                case 0x00: // stray padding
                    break;
                default:
                    throw new IOException("Bad GIF block 0x" + Integer.toHexString(code));
            }
        }
    }

    private void readExtension() throws IOException {
        int label = readByte();
        if (label == 0xF9) {
            int size = readByte();
            byte[] block = new byte[size];
            readFully(block);
            if (size >= 4) {
                int packed = block[0] & 0xFF;
                gceDisposal = (packed >> 2) & 7;
                gceTransparency = (packed & 1) != 0;
                gceDelay = (block[1] & 0xFF) | ((block[2] & 0xFF) << 8);
                gceTransparentIndex = block[3] & 0xFF;
            }
            skipSubBlocks();
        } else if (label == 0xFF) {
            int size = readByte();
            byte[] block = new byte[size];
            readFully(block);
            String app = new String(block, "US-ASCII");
            if (app.equals("NETSCAPE2.0") || app.equals("ANIMEXTS1.0")) {
                int n;
                while ((n = readByte()) > 0) {
                    byte[] data = new byte[n];
                    readFully(data);
                    if (n >= 3 && data[0] == 1) {
                        loopCount = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
                    }
                }
            } else {
                skipSubBlocks();
            }
        } else {
            // comment, plain text and unknown extensions
            skipSubBlocks();
        }
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = readByte();
        boolean interlaced = (packed & 0x40) != 0;
        int[] colorTable = globalColorTable;
        if ((packed & 0x80) != 0) {
            colorTable = readColorTable(2 << (packed & 7));
        }
        if (colorTable == null) {
            throw new IOException("GIF image without a colour table");
        }

        int minCodeSize = readByte();
        byte[] data = readSubBlocks();
        int pixelCount = iw * ih;
        byte[] indices = new byte[pixelCount];
        int count = decodeLzw(minCodeSize, data, indices);

        disposeLastFrame();

        // Remember what is under this frame if it asks to be undone afterwards.
        if (gceDisposal == DISPOSE_PREVIOUS) {
            restorePixels = Arrays.copyOf(screen, screen.length);
        } else {
            restorePixels = null;
        }

        drawImage(ix, iy, iw, ih, interlaced, colorTable, indices, count);

        frames.add(Bitmap.createBitmap(Arrays.copyOf(screen, screen.length), width, height,
                Bitmap.Config.ARGB_8888));
        delays.add(gceDelay < 2 ? DEFAULT_DELAY_MS : gceDelay * 10);

        lastDisposal = gceDisposal;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;

        // The Graphic Control Extension applies to one image only.
        gceDisposal = DISPOSE_NONE;
        gceTransparency = false;
        gceTransparentIndex = 0;
        gceDelay = 0;
    }

    /**
     * Applies the disposal method of the previous frame to the screen.
     */
    private void disposeLastFrame() {
        if (lastDisposal == DISPOSE_BACKGROUND) {
            int x1 = Math.max(lastX, 0);
            int y1 = Math.max(lastY, 0);
            int x2 = Math.min(lastX + lastW, width);
            int y2 = Math.min(lastY + lastH, height);
            for (int y = y1; y < y2 && x1 < x2; y++) {
                // Cleared to transparent, as browsers do.
                Arrays.fill(screen, y * width + x1, y * width + x2, 0);
            }
        } else if (lastDisposal == DISPOSE_PREVIOUS && restorePixels != null) {
            System.arraycopy(restorePixels, 0, screen, 0, screen.length);
        }
        // DISPOSE_NONE and DISPOSE_LEAVE keep the screen as it is.
    }

    private void drawImage(int ix, int iy, int iw, int ih, boolean interlaced, int[] colorTable,
                           byte[] indices, int count) {
        int pass = 0;
        int step = interlaced ? 8 : 1;
        int row = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlaced) {
                // Rows come in four passes: 0,8,16.. then 4,12.. then 2,6.. then 1,3..
                while (row >= ih && pass < 3) {
                    pass++;
                    switch (pass) {
                        case 1:
                            row = 4;
                            step = 8;
                            break;
                        case 2:
                            row = 2;
                            step = 4;
                            break;
                        default:
                            row = 1;
                            step = 2;
                            break;
                    }
                }
                line = row;
                row += step;
            }
            int y = iy + line;
            if (y < 0 || y >= height || line >= ih) {
                continue;
            }
            int src = i * iw;
            for (int x = 0; x < iw; x++, src++) {
                if (src >= count) {
                    // Data ended early: the rest of the image is left undrawn.
                    return;
                }
                int sx = ix + x;
                if (sx < 0 || sx >= width) {
                    continue;
                }
                int index = indices[src] & 0xFF;
                if (gceTransparency && index == gceTransparentIndex) {
                    continue;
                }
                if (index < colorTable.length) {
                    screen[y * width + sx] = colorTable[index];
                }
            }
        }
    }

    /**
     * Decodes GIF LZW data (codes packed least significant bit first) into out and returns the
     * number of indices written.
     */
    private static int decodeLzw(int minCodeSize, byte[] data, byte[] out) throws IOException {
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IOException("Bad LZW code size " + minCodeSize);
        }
        short[] prefix = new short[MAX_LZW_CODES];
        byte[] suffix = new byte[MAX_LZW_CODES];
        byte[] stack = new byte[MAX_LZW_CODES + 1];

        int clear = 1 << minCodeSize;
        int endOfInformation = clear + 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int nextCode = clear + 2;
        int oldCode = -1;
        int first = 0;

        int bitBuffer = 0;
        int bitCount = 0;
        int dataPos = 0;
        int outPos = 0;

        while (outPos < out.length) {
            while (bitCount < codeSize) {
                if (dataPos >= data.length) {
                    return outPos;
                }
                bitBuffer |= (data[dataPos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            int code = bitBuffer & codeMask;
            bitBuffer >>>= codeSize;
            bitCount -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                nextCode = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == endOfInformation) {
                break;
            }
            if (oldCode == -1) {
                if (code >= clear) {
                    throw new IOException("Bad first LZW code " + code);
                }
                out[outPos++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            if (code > nextCode) {
                throw new IOException("Bad LZW code " + code);
            }
            int inCode = code;
            int top = 0;
            if (code == nextCode) {
                // The code being defined now: the previous string plus its own first index.
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;

            if (nextCode < MAX_LZW_CODES) {
                prefix[nextCode] = (short) oldCode;
                suffix[nextCode] = (byte) first;
                nextCode++;
                if (nextCode > codeMask && codeSize < 12) {
                    codeSize++;
                    codeMask = (1 << codeSize) - 1;
                }
            }
            oldCode = inCode;

            while (top > 0 && outPos < out.length) {
                out[outPos++] = stack[--top];
            }
        }
        return outPos;
    }

    private int[] readColorTable(int entries) throws IOException {
        byte[] rgb = new byte[entries * 3];
        readFully(rgb);
        int[] table = new int[entries];
        for (int i = 0, j = 0; i < entries; i++) {
            int r = rgb[j++] & 0xFF;
            int g = rgb[j++] & 0xFF;
            int b = rgb[j++] & 0xFF;
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private byte[] readSubBlocks() throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] block = new byte[255];
        int n;
        while ((n = readByte()) > 0) {
            readFully(block, n);
            data.write(block, 0, n);
        }
        return data.toByteArray();
    }

    private void skipSubBlocks() throws IOException {
        byte[] block = new byte[255];
        int n;
        while ((n = readByte()) > 0) {
            readFully(block, n);
        }
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException("GIF cut off");
        }
        return b;
    }

    private int readShort() throws IOException {
        int lo = readByte();
        int hi = readByte();
        return lo | (hi << 8);
    }

    private void readFully(byte[] buffer) throws IOException {
        readFully(buffer, buffer.length);
    }

    private void readFully(byte[] buffer, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int n = in.read(buffer, done, length - done);
            if (n == -1) {
                throw new EOFException("GIF cut off");
            }
            done += n;
        }
    }
}
