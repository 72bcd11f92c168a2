package com.cyvaren.kmc.ken.engines;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrientationCalculatorTest {

    private static BoundingTetragon box(int left, int top, int right, int bottom) {
        BoundingTetragon t = new BoundingTetragon();
        t.setTopLeft(new Point(left, top));
        t.setTopRight(new Point(right, top));
        t.setBottomLeft(new Point(left, bottom));
        t.setBottomRight(new Point(right, bottom));
        return t;
    }

    /** A portrait document against a landscape target asks for a turn; turned a quarter it fits. */
    @Test
    public void aDocumentLyingTheOtherWayAsksForATurn() {
        OrientationCalculator calculator = new OrientationCalculator(new TetragonRectCalculator());
        Rect landscapeTarget = new Rect(0, 0, 600, 300);
        BoundingTetragon portrait = box(100, 50, 300, 450);

        assertEquals(OrientationGuidance.ORIENTATION_CHANGE, calculator.calculate(landscapeTarget, portrait));

        BoundingTetragon turned = portrait.clone();
        turned.rotate(480, 640, BoundingTetragon.Rotation.LEFT);
        assertEquals(new Point(50, 380), turned.getTopLeft());
        assertEquals(OrientationGuidance.ORIENTATION_OK, calculator.calculate(landscapeTarget, turned));
        // The clone kept its own corners.
        assertEquals(new Point(100, 50), portrait.getTopLeft());
    }
}
