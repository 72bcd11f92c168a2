/*
 * Holds the four corners of a quadrilateral, set directly as Android Points or converted from
 * protobuf response points by copying each x and y. The corners are notNull delegates, so the
 * no-argument constructor leaves all four unset and reading one before assignment throws
 * IllegalStateException. isEmpty and buildEmpty share the convention that an all-zero quad means
 * empty.
 */
package com.welnolin.idcheckio.sdk.bean

import android.graphics.Point
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import kotlin.properties.Delegates

/**
 * Regroupe 4 dots representing a quadrilateral
 */
class Quad() {

    var leftTop: Point by Delegates.notNull()
    var leftBottom: Point by Delegates.notNull()
    var rightTop: Point by Delegates.notNull()
    var rightBottom: Point by Delegates.notNull()

    constructor(
        leftTop: Point,
        leftBottom: Point,
        rightTop: Point,
        rightBottom: Point
    ) : this() {
        this.leftTop = leftTop
        this.leftBottom = leftBottom
        this.rightTop = rightTop
        this.rightBottom = rightBottom
    }

    constructor(
        leftTop: ZmqProtobufResponse.Point,
        leftBottom: ZmqProtobufResponse.Point,
        rightTop: ZmqProtobufResponse.Point,
        rightBottom: ZmqProtobufResponse.Point
    ) : this(
        leftTop = Point(leftTop.x, leftTop.y),
        leftBottom = Point(leftBottom.x, leftBottom.y),
        rightTop = Point(rightTop.x, rightTop.y),
        rightBottom = Point(rightBottom.x, rightBottom.y)
    )

    /**
     * True only when all eight coordinates are zero, as in buildEmpty; throws if any corner is
     * still unset.
     */
    fun isEmpty(): Boolean =
        leftTop.x == 0 && leftTop.y == 0 &&
            leftBottom.x == 0 && leftBottom.y == 0 &&
            rightTop.x == 0 && rightTop.y == 0 &&
            rightBottom.x == 0 && rightBottom.y == 0

    override fun toString(): String =
        "lt($leftTop) rt($rightTop) rb($rightBottom) lb($leftBottom)"

    companion object {

        fun buildEmpty(): Quad {
            // A single Point instance backs all four corners, so changing its x or y in place
            // changes every corner.
            val point = Point(0, 0)
            return Quad(point, point, point, point)
        }
    }
}
