/*
 * Computes frame sizes rounded up to multiples of 16. scaledAlignedSize first shrinks large inputs
 * by a ratio chosen from the smaller side, while alignedSize only rounds. The ratios are public
 * static fields, so changing one affects every later call.
 */
package com.renvino.media.utils;

public final class SizeCalculator {
    public static float ratioXL = 0.9F;
    public static float ratioLarge = 0.8F;
    public static float ratioMedium = 0.6F;
    public static float ratioSmall = 0.5F;
    public static float ratioTiny = 0.33F;

    public SizeCalculator() {
    }

    public static AlignedSize scaledAlignedSize(int width, int height) {
        AlignedSize size = null;
        // Returns null when both sides are under 720; for example, 640x480 gives null.
        if (width < 720 && height < 720) {
            return null;
        }
        // Also returns null when either side is under 540, so 1280x500 gives null too.
        if (width >= 540 && height >= 540) {
            float scaleRatio;
            // The smaller side selects the ratio: 2000 or more uses ratioTiny, above 1000 uses
            // ratioMedium, and otherwise ratioLarge applies. For example, 1280x720 scales by 0.8
            // to 1024x576, which is already 16-aligned. 750x750 scales to 600, has remainder 8,
            // and becomes 608x608.
            if (Math.min(width, height) >= 2000) {
                scaleRatio = ratioTiny;
            } else if (Math.min(width, height) > 1000) {
                scaleRatio = ratioMedium;
            } else {
                scaleRatio = ratioLarge;
            }

            // scale and round up to a multiple of 16
            int h = (int) (height * scaleRatio);
            int remainder = h % 16;
            int mH = h;
            if (remainder > 0) {
                mH = h + (16 - remainder);
            }

            int w = (int) (width * scaleRatio);
            int mW = w;
            remainder = w % 16;
            if (remainder > 0) {
                mW = w + (16 - remainder);
            }

            size = new SizeCalculator.AlignedSize(mW, mH);
        }

        return size;
    }

    /**
     * Rounds each side up to the next multiple of 16 without scaling: 1080 has remainder 8 and
     * becomes 1088, while 1920 stays 1920. A negative input gives a remainder of 0 or below and
     * passes through unchanged.
     */
    public static AlignedSize alignedSize(int width, int height) {
        int h = height;
        int remainder = height % 16;
        int mH = height;
        if (remainder > 0) {
            mH = h + (16 - remainder);
        }

        int w = width;
        remainder = width % 16;
        int mW = width;
        if (remainder > 0) {
            mW = w + (16 - remainder);
        }

        return new SizeCalculator.AlignedSize(mW, mH);
    }

    /**
     * A mutable pair of sides; the no-argument constructor leaves both at 0.
     */
    public static final class AlignedSize {
        public int width;
        public int height;

        public AlignedSize() {
        }

        public AlignedSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
