/*
 * Reduces a detected quadrilateral to an axis-aligned Rect whose width and height measure it
 * without its tilt. If all four corners sit about the same distance from their centroid, the shape
 * is taken as a rectangle. Otherwise normalizeOrientation replaces it with the tightest rectangle
 * that has one of its sides as an edge direction. The chosen rectangle is then rotated about (0,0)
 * by at most 45 degrees so its left edge lines up with an axis, and the bounding box of the result
 * is returned. Because of the rotation, the Rect's position is not in frame coordinates; the
 * callers here read only its width and height.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

class TetragonRectCalculator implements IBoundingRectCalculator {

    /**
     * Rotates the four corners by angle radians about origin into a new tetragon, working out sine
     * and cosine once for all corners.
     */
    private static BoundingTetragon rotateTetragon(final BoundingTetragon source, final Point origin, final double angle) {
        final BoundingTetragon rotated = new BoundingTetragon();

        final double sin = Math.sin(angle);
        final double cos = Math.cos(angle);
        rotated.setBottomLeft(rotatePoint(source.getBottomLeft(), origin, sin, cos));
        rotated.setBottomRight(rotatePoint(source.getBottomRight(), origin, sin, cos));
        rotated.setTopLeft(rotatePoint(source.getTopLeft(), origin, sin, cos));
        rotated.setTopRight(rotatePoint(source.getTopRight(), origin, sin, cos));

        return rotated;
    }

    /**
     * For each side, it takes the side's direction, rotates the whole shape so that side lies
     * flat, and measures the area of its axis-aligned bounding box. The box with the smallest area
     * is rotated back, so the result is a true rectangle aligned with that side.
     */
    private static BoundingTetragon normalizeOrientation(final BoundingTetragon boundary) {
        final Point[] originalCorners = {boundary.getBottomLeft(), boundary.getTopLeft(), boundary.getTopRight(), boundary.getBottomRight()};

        // Each current corner is paired with the corner before it in the order BL, TL, TR, BR,
        // with BL wrapping around to BR, so the four pairs are the four sides.
        final Point[] previousCorners = new Point[4];
        final Point[] currentCorners = new Point[4];
        currentCorners[0] = originalCorners[0];
        for (int i = 1; i < 4; ++i) {
            currentCorners[i] = originalCorners[i];
            previousCorners[i] = currentCorners[i - 1];
        }
        previousCorners[0] = originalCorners[3];

        final double[] orientations = new double[4];
        final double[] areas = new double[4];
        final Point[][] cornersPerOrientation = new Point[4][4];

        for (int i = 0; i < 4; ++i) {
            final Point currentCorner = currentCorners[i];
            final Point previousCorner = previousCorners[i];
            final double sideSlope = Math.atan2(currentCorner.y - previousCorner.y, currentCorner.x - previousCorner.x);
            orientations[i] = sideSlope;

            final BoundingTetragon rotatedBounds = rotateTetragon(boundary, new Point(0, 0), -sideSlope);
            final Point[] rotatedCorners = toCorners(rotatedBounds);
            cornersPerOrientation[i] = rotatedCorners;

            final Point topLeft = rotatedCorners[1];
            final Point bottomRight = rotatedCorners[3];
            // Indexes 1 and 3 are the top-left (minX, minY) and bottom-right (maxX, maxY) corners
            // from toCorners, so this is the box's width times its height.
            final double area = (bottomRight.x - topLeft.x) * (bottomRight.y - topLeft.y);
            areas[i] = area;
        }

        double minArea = Double.MAX_VALUE;
        int minAreaIndex = 0;
        for (int i = 0; i < 4; ++i) {
            // The strict comparison keeps the first side on ties; a tilted true rectangle gives
            // the same area for all four sides.
            if (areas[i] < minArea) {
                minArea = areas[i];
                minAreaIndex = i;
            }
        }

        final BoundingTetragon rotated = new BoundingTetragon();
        rotated.setBottomLeft(cornersPerOrientation[minAreaIndex][0]);
        rotated.setTopLeft(cornersPerOrientation[minAreaIndex][1]);
        rotated.setTopRight(cornersPerOrientation[minAreaIndex][2]);
        rotated.setBottomRight(cornersPerOrientation[minAreaIndex][3]);

        // Rotating by the side's angle undoes the earlier rotation by its negative, so the box
        // ends up in the shape's original orientation.
        return rotateTetragon(rotated, new Point(0, 0), orientations[minAreaIndex]);
    }

    private static Point rotatePoint(final Point source, final Point origin, final double sin, final double cos) {
        final Point rotated = new Point();
        // This shifts the source point in place; every call here uses origin (0,0), so source
        // values do not change.
        source.x -= origin.x;
        source.y -= origin.y;

        // Ceiling rounds any small positive error up. For example, (10,0) rotated by pi/2 gives
        // (1,10), because the cosine of pi/2 as a double is a tiny positive number.
        rotated.x = (int) Math.ceil(source.x * cos - source.y * sin);
        rotated.y = (int) Math.ceil(source.x * sin + source.y * cos);
        rotated.x += origin.x;
        rotated.y += origin.y;

        return rotated;
    }

    private static double squaredDistance(final Point p0, final Point p1) {
        final double xOffset = p1.x - p0.x;
        final double yOffset = p1.y - p0.y;
        return xOffset * xOffset + yOffset * yOffset;
    }

    /**
     * Returns the bounding-box corners in the order BL (minX,maxY), TL (minX,minY), TR
     * (maxX,minY), BR (maxX,maxY), so larger y is lower.
     */
    private static Point[] toCorners(final BoundingTetragon boundingTetragon) {
        final Point[] corners = new Point[4];

        final int[] boundingBox = getBoundingBox(boundingTetragon);
        corners[0] = new Point(boundingBox[0], boundingBox[3]);
        corners[1] = new Point(boundingBox[0], boundingBox[1]);
        corners[2] = new Point(boundingBox[2], boundingBox[1]);
        corners[3] = new Point(boundingBox[2], boundingBox[3]);

        return corners;
    }

    private static double edgeAngle(final Point startPoint, final Point endPoint) {
        // Adding pi moves atan2's range into (0, 2pi], and the modulo folds it into [0, pi/2). For
        // example, a vertical edge from (0,100) up to (0,0) has atan2 of -pi/2, which becomes pi/2
        // and then 0.
        return (Math.atan2(endPoint.y - startPoint.y, endPoint.x - startPoint.x) + Math.PI) % (Math.PI / 2);
    }

    private static boolean isRectangular(final BoundingTetragon tetragon) {
        // The centroid uses integer division, so it is truncated toward zero.
        final Point centroid = new Point();
        int sumX = tetragon.getBottomLeft().x + tetragon.getBottomRight().x + tetragon.getTopLeft().x + tetragon.getTopRight().x;
        int sumY = tetragon.getBottomLeft().y + tetragon.getBottomRight().y + tetragon.getTopLeft().y + tetragon.getTopRight().y;
        centroid.x = sumX / 4;
        centroid.y = sumY / 4;

        // All four squared distances must be within 1.0 of the bottom-left one. For example,
        // corners of a box from (0,0) to (100,50) give centroid (50,25), and each squared distance
        // is 3125.
        final double distSq0 = squaredDistance(centroid, tetragon.getBottomLeft());

        if (Math.abs(distSq0 - squaredDistance(centroid, tetragon.getBottomLeft())) > 1.0) {
            return false;
        }
        if (Math.abs(distSq0 - squaredDistance(centroid, tetragon.getBottomRight())) > 1.0) {
            return false;
        }
        if (Math.abs(distSq0 - squaredDistance(centroid, tetragon.getTopLeft())) > 1.0) {
            return false;
        }
        if (Math.abs(distSq0 - squaredDistance(centroid, tetragon.getTopRight())) > 1.0) {
            return false;
        }
        return true;
    }

    private static int[] getBoundingBox(final BoundingTetragon tetragon) {
        final Point[] extremePoints = {tetragon.getBottomLeft(), tetragon.getBottomRight(), tetragon.getTopRight(), tetragon.getTopLeft()};
        // The extremes start at the opposite integer limits, so the first corner sets all four
        // values.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (final Point extremePoint : extremePoints) {
            if (extremePoint.x < minX) {
                minX = extremePoint.x;
            }
            if (extremePoint.y < minY) {
                minY = extremePoint.y;
            }
            if (extremePoint.x > maxX) {
                maxX = extremePoint.x;
            }
            if (extremePoint.y > maxY) {
                maxY = extremePoint.y;
            }
        }

        // The layout is {minX, minY, maxX, maxY}, which matches the Rect constructor's left, top,
        // right, bottom.
        return new int[]{minX, minY, maxX, maxY};
    }

    @Override
    public Rect calculate(final BoundingTetragon bounds) {
        final BoundingTetragon rectTetragon;
        if (isRectangular(bounds)) {
            rectTetragon = bounds;
        } else {
            rectTetragon = normalizeOrientation(bounds);
        }

        final Point center = new Point(0, 0);

        double edgeAngle = edgeAngle(rectTetragon.getBottomLeft(), rectTetragon.getTopLeft());

        final BoundingTetragon rotated;
        // Both branches turn the left edge onto an axis by at most 45 degrees. For example, an
        // angle of 0.1 rotates by -0.1, and an angle of 1.4 rotates by about +0.17.
        if (edgeAngle <= Math.PI / 4) {
            rotated = rotateTetragon(rectTetragon, center, -edgeAngle);
        } else {
            rotated = rotateTetragon(rectTetragon, center, Math.PI / 2 - edgeAngle);
        }

        final int[] boundingBox = getBoundingBox(rotated);
        return new Rect(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]);
    }
}
