package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

/**
 * The four corners of a detected document, in image pixels (y grows downwards). Corners keep their
 * names when the tetragon is rotated.
 */
public class BoundingTetragon implements Cloneable {

    /** A quarter or half turn of the coordinate space. */
    public enum Rotation {
        /** 90 degrees counter-clockwise. */
        LEFT,
        /** 180 degrees. */
        FLIP,
        /** 90 degrees clockwise. */
        RIGHT
    }

    private Point topLeft = new Point();
    private Point topRight = new Point();
    private Point bottomLeft = new Point();
    private Point bottomRight = new Point();

    public BoundingTetragon() {
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(Point p) {
        topLeft = p;
    }

    public Point getTopRight() {
        return topRight;
    }

    public void setTopRight(Point p) {
        topRight = p;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(Point p) {
        bottomLeft = p;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(Point p) {
        bottomRight = p;
    }

    /**
     * Turns the corners with the space they lie in, which is width x height before the turn:
     * LEFT maps (x, y) to (y, width - x), RIGHT to (height - y, x) and FLIP to (width - x, height - y).
     */
    public void rotate(int width, int height, Rotation rotation) {
        topLeft = turn(topLeft, width, height, rotation);
        topRight = turn(topRight, width, height, rotation);
        bottomLeft = turn(bottomLeft, width, height, rotation);
        bottomRight = turn(bottomRight, width, height, rotation);
    }

    private static Point turn(Point p, int width, int height, Rotation rotation) {
        switch (rotation) {
            case LEFT:
                return new Point(p.y, width - p.x);
            case RIGHT:
                return new Point(height - p.y, p.x);
            default:
                return new Point(width - p.x, height - p.y);
        }
    }

    /** A copy with its own corner points. */
    @Override
    public BoundingTetragon clone() {
        BoundingTetragon copy = new BoundingTetragon();
        copy.topLeft = new Point(topLeft);
        copy.topRight = new Point(topRight);
        copy.bottomLeft = new Point(bottomLeft);
        copy.bottomRight = new Point(bottomRight);
        return copy;
    }
}
