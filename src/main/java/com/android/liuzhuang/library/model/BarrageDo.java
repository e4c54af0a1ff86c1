package com.android.liuzhuang.library.model;

import android.graphics.Bitmap;

/**
 * One barrage item (a balloon on the gift screen): its image and size, when it starts (ms after
 * Barrage.start), where it starts (offset from the left edge) and how it moves (px per frame,
 * growing by acceleration each frame). Its current position is kept here while it is on screen.
 */
public class BarrageDo {

    /** Rises from below the bottom edge to above the top edge; the only direction used. */
    public static final int DIRECTION_BOTTOM_TO_TOP = 3;

    private int millisecondFromStart;
    private int offsetFromMargin;
    private float velocity;
    private Bitmap image;
    private ImageConfig imageConfig;
    private boolean rotateImage;
    private float acceleration;
    private int direction = DIRECTION_BOTTOM_TO_TOP;

    private float x;
    private float y;
    private float angle;

    private BarrageDo() {
    }

    public int getMillisecondFromStart() {
        return millisecondFromStart;
    }

    public int getOffsetFromMargin() {
        return offsetFromMargin;
    }

    public Bitmap getImage() {
        return image;
    }

    public ImageConfig getImageConfig() {
        return imageConfig;
    }

    public boolean isRotateImage() {
        return rotateImage;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getAngle() {
        return angle;
    }

    /** Places the item just below the bottom edge of a view of the given height. */
    public void launch(int viewHeight) {
        x = offsetFromMargin + imageConfig.offsetX;
        y = viewHeight + imageConfig.offsetY;
        angle = 0;
    }

    /** Moves one frame; returns false once the item is fully above the top edge. */
    public boolean step() {
        y -= velocity;
        velocity += acceleration;
        if (rotateImage) {
            angle = (angle + 2) % 360;
        }
        return y + imageConfig.height > 0;
    }

    /** Drawn size of the image and an extra offset of its start position. */
    public static class ImageConfig {
        final int width;
        final int height;
        final int offsetX;
        final int offsetY;

        public ImageConfig(int width, int height, int offsetX, int offsetY) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {
        private final BarrageDo item = new BarrageDo();

        public Builder setMillisecondFromStart(int millisecond) {
            item.millisecondFromStart = millisecond;
            return this;
        }

        public Builder setOffsetFromMargin(int offset) {
            item.offsetFromMargin = offset;
            return this;
        }

        public Builder setVelocity(int velocity) {
            item.velocity = velocity;
            return this;
        }

        public Builder setImage(Bitmap image) {
            item.image = image;
            return this;
        }

        public Builder setImageConfig(ImageConfig config) {
            item.imageConfig = config;
            return this;
        }

        public Builder setRotateImage(boolean rotate) {
            item.rotateImage = rotate;
            return this;
        }

        public Builder setAcceleration(float acceleration) {
            item.acceleration = acceleration;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public BarrageDo build() {
            return item;
        }
    }
}
