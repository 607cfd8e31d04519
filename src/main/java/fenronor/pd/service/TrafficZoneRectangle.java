/*
 * A latitude/longitude box defined by a lower-left Point and an upper-right Point. The box is
 * empty when either corner is null. isInside and toString read both corners without checking, so
 * callers must test isEmpty first or they get a NullPointerException. isInside counts points on
 * the edges as inside. toString joins the four coordinates with short separator strings that
 * decryptString builds from the encodedData bytes.
 */
package fenronor.pd.service;

import fenronor.pd.service.util.Point;

public class TrafficZoneRectangle {
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;
    private static final byte[] encodedData = new byte[]{(byte) 90, (byte) -85, (byte) 3, (byte) 84};
    private static int decodeStateC = 121;
    /**
     * Lower-left corner; isInside uses its latitude and longitude as the minimum bounds.
     */
    private Point leftDown;
    /**
     * Upper-right corner, which gives the maximum bounds.
     */
    private Point rightUp;

    /**
     * Creates an empty box; isEmpty stays true until both corners are set.
     */
    TrafficZoneRectangle() {
        this(null, null);
    }

    TrafficZoneRectangle(Point leftDown, Point rightUp) {
        this.leftDown = leftDown;
        this.rightUp = rightUp;
    }

    // Decodes an obfuscated string stored in encodedData.
    private static String decryptString(int lengthSeed, byte indexSeed, short valueSeed) {
        // The output length is 1 - 4 * lengthSeed, so lengthSeed must be 0 or negative. For
        // example, -1 gives 5 bytes, while 1 gives -3 and throws NegativeArraySizeException. Any
        // bytes after the first are read from encodedData starting at index indexSeed + 5.
        int initialValue = valueSeed * 15 + 44;
        int length = 1 - lengthSeed * 4;
        byte[] data = encodedData;
        int step = indexSeed + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int readIndex = 0;
        int value = 0;
        int pos = 0;
        int savedReadIndex = 0;
        int savedPos = 0;
        byte[] savedOut = null;
        int savedValue = 0;
        int resume;
        // encodedData is a non-null static array, so the else branch runs and writing begins at
        // position 0.
        if (data == null) {
            int counter = decodeStateA + 71;
            decodeStateB = counter % 128;
            int branch = 0;
            int redirect;
            if (counter % 2 == 0) {
                branch = 1;
                redirect = 0;
            } else {
                redirect = 1;
            }
            while (true) {
                if (redirect != 0) {
                    branch = 0;
                    redirect = 0;
                    continue;
                }
                switch (branch) {
                    case 0:
                        savedOut = out;
                        savedPos = 0;
                        savedReadIndex = step;
                        savedValue = last;
                        resume = 1;
                        break;
                    case 1:
                        readIndex = step;
                        value = last + step;
                        pos = 0;
                        resume = 0;
                        break;
                    default:
                        redirect = 1;
                        continue;
                }
                break;
            }
        } else {
            readIndex = step;
            value = initialValue;
            pos = 0;
            resume = 0;
        }
        // Whatever the counter parity, each pass has the same result: the current value is written
        // at pos, and the next value is the previous one plus the next encodedData byte. The loop
        // ends once the last position is written. The parity only chooses between equivalent
        // paths, while decodeStateA and decodeStateB are reassigned as it runs.
        decode:
        while (true) {
            int readNext;
            if (resume != 0) {
                value = step + savedValue;
                out = savedOut;
                pos = savedPos;
                readIndex = savedReadIndex;
                readNext = 0;
            } else {
                readIndex++;
                out[pos] = (byte) value;
                int nextPos = pos + 1;
                if (pos == last) {
                    break;
                }
                pos = nextPos;
                readNext = 1;
            }
            advance:
            while (true) {
                if (readNext != 0) {
                    byte delta = data[readIndex];
                    int counter = decodeStateA + 51;
                    decodeStateB = counter % 128;
                    int branch = 0;
                    int redirect;
                    if (counter % 2 == 0) {
                        redirect = 0;
                    } else {
                        branch = 15;
                        redirect = 1;
                    }
                    while (true) {
                        if (redirect != 0) {
                            switch (branch) {
                                case 15:
                                    savedReadIndex = readIndex;
                                    savedPos = pos;
                                    savedOut = out;
                                    savedValue = value;
                                    step = delta;
                                    resume = 1;
                                    continue decode;
                                case 94:
                                    value += delta;
                                    readNext = 0;
                                    continue advance;
                                default:
                                    redirect = 0;
                                    continue;
                            }
                        }
                        branch = 94;
                        redirect = 1;
                    }
                }
                int counter = decodeStateB + 67;
                decodeStateA = counter % 128;
                int branch = 0;
                int redirect;
                if (counter % 2 != 0) {
                    redirect = 0;
                } else {
                    branch = 8;
                    redirect = 1;
                }
                while (true) {
                    if (redirect != 0) {
                        switch (branch) {
                            case 8:
                                resume = 0;
                                continue decode;
                            case 55: {
                                readIndex++;
                                out[pos] = (byte) value;
                                int nextPos = pos + 1;
                                if (pos != last) {
                                    pos = nextPos;
                                    readNext = 1;
                                    continue advance;
                                }
                                break advance;
                            }
                            default:
                                redirect = 0;
                                continue;
                        }
                    }
                    branch = 55;
                    redirect = 1;
                }
            }
            break;
        }
        // String(byte[], int) gives each char a high byte of 0, so each byte maps to exactly one
        // char.
        return new String(out, 0);
    }

    public Point getLeftDown() {
        return this.leftDown;
    }

    public Point getRightUp() {
        return this.rightUp;
    }

    /**
     * True when either corner is missing; isInside and toString need both corners.
     */
    public boolean isEmpty() {
        return this.leftDown == null || this.rightUp == null;
    }

    /**
     * All four edges are inclusive. Example: with leftDown (10, 20) and rightUp (11, 21), the
     * point (11, 20.5) is inside and (11.1, 20.5) is not. If either coordinate of leftDown is
     * larger than rightUp's, no point passes.
     */
    public boolean isInside(Point p) {
        if (p.getLat() < this.leftDown.getLat() || p.getLat() > this.rightUp.getLat() || p.getLon() < this.leftDown.getLon() || p.getLon() > this.rightUp.getLon()) {
            return false;
        }
        return true;
    }

    /**
     * Setters accept null, which makes the box empty again.
     */
    public void setLeftDown(Point leftDown) {
        this.leftDown = leftDown;
    }

    public void setRightUp(Point rightUp) {
        this.rightUp = rightUp;
    }

    /**
     * Produces lat, separator, lon, second separator, lat, separator, lon. The first and third
     * separators come from identical decryptString arguments, so they are the same string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Double.valueOf(this.leftDown.getLat()));
        byte b = (byte) 0;
        sb.append(decryptString(b, (byte) (b - 1), b).intern());
        sb.append(Double.valueOf(this.leftDown.getLon()));
        b = (byte) 0;
        sb.append(decryptString(b, (byte) (b - 1), (byte) (1 + b)).intern());
        sb.append(Double.valueOf(this.rightUp.getLat()));
        b = (byte) 0;
        sb.append(decryptString(b, (byte) (b - 1), b).intern());
        sb.append(Double.valueOf(this.rightUp.getLon()));
        return sb.toString();
    }
}
