/*
 * Tests that build shape elements directly and check their geometry and behaviour against numbers
 * worked out by hand. Each test creates an element from a box or a node list and wraps it in a
 * ShapeContainer where container state matters. It then applies one operation, such as moveResize,
 * transform, clone, the property calls, contains, drawShape or serialization. Nodes and boxes are
 * compared within 1e-9 through the two assert helpers. Drawing is checked by rendering onto a
 * white image and counting dark pixels in chosen areas, and the last test calls the static
 * snapping routine of DiscreteAngledLine directly.
 */
package shape;

import static DrawTop.ProgramDriver.container;
import static org.junit.jupiter.api.Assertions.*;

import daltaRa.Curve2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The shape model: move/resize/rotate, copies, properties, hit testing, drawing, angle snapping. */
class ShapeModelTest {

    /**
     * Tolerance 1e-9 absorbs floating-point rounding from transforms, and the message names the
     * whole point so a failure shows both coordinates.
     */
    static void assertPoint(double x, double y, Point2D p) {
        assertEquals(x, p.getX(), 1e-9, "x of " + p);
        assertEquals(y, p.getY(), 1e-9, "y of " + p);
    }

    /**
     * Compares origin and size separately, each within 1e-9, rather than using Rectangle2D.equals,
     * which would fail on rounding noise.
     */
    static void assertBox(Rectangle2D expected, Rectangle2D box) {
        assertEquals(expected.getX(), box.getX(), 1e-9);
        assertEquals(expected.getY(), box.getY(), 1e-9);
        assertEquals(expected.getWidth(), box.getWidth(), 1e-9);
        assertEquals(expected.getHeight(), box.getHeight(), 1e-9);
    }

    @Test
    void moveResizeMapsOldBoxOntoNewBox() {
        Rectangle2D oldBox = new Rectangle2D.Double(10, 10, 20, 10);
        Rectangle2D newBox = new Rectangle2D.Double(100, 50, 40, 30);

        ShapeElement rect = new RectangleElement();
        rect.create(oldBox);
        rect.moveResize(oldBox, newBox, true);
        assertBox(newBox, rect.getBoundingBox());
        assertTrue(rect.isClosed());
        // Node 1 is the top-right corner: x maps as 100 + (x - 10) * 40/20, so 30 becomes 140, and
        // y as 50 + (y - 10) * 30/10, so 10 becomes 50.
        assertPoint(140, 50, rect.getCurve2D().getP(1));

        // the ellipse stays made of exact arcs: its top point is the middle of the new top side
        ShapeElement ellipse = new EllipseElement();
        ellipse.create(oldBox);
        ellipse.moveResize(oldBox, newBox, true);
        assertBox(newBox, ellipse.getBoundingBox());
        // Segment type 2 is neither the line type 1 nor the cubic type 3 that UtilToolsTest builds
        // with its helpers, so the resize must not turn the arc into another kind of segment.
        assertEquals(2, ellipse.getCurve2D().getSegment2D(0).getType());
        // Node 0 is the top middle (100 + 40/2, 50) and node 1 the right middle (140, 50 + 30/2),
        // so the nodes run from the top towards the right.
        assertPoint(120, 50, ellipse.getCurve2D().getP(0));
        assertPoint(140, 65, ellipse.getCurve2D().getP(1));

        // LineElement inherits it; a horizontal line (box height 0) only moves in y
        ShapeElement line = new LineElement();
        line.create(new Point2D.Double(10, 10), new Point2D.Double(30, 10));
        // The old box is (10, 10, 20, 0); its zero height leaves y nothing to scale, so y only
        // shifts 10 to 40, while x scales by 10/20 so that 10 goes to 0 and 30 to 10.
        line.moveResize(line.getBoundingBox(), new Rectangle2D.Double(0, 40, 10, 0), true);
        assertPoint(0, 40, line.getCurve2D().getP(0));
        assertPoint(10, 40, line.getCurve2D().getP(1));
    }

    @Test
    void rotationKeepsRectanglesAndEllipsesExact() {
        // A quarter turn about (20, 15) maps (x, y) to (20 - (y - 15), 15 + (x - 20)); for example
        // corner (10, 10) goes to (25, 5) and (30, 20) to (15, 25).
        AffineTransform quarter = AffineTransform.getRotateInstance(Math.PI / 2, 20, 15);
        ShapeElement rect = new RectangleElement();
        rect.create(new Rectangle2D.Double(10, 10, 20, 10));
        rect.transform(quarter);
        Point2D[] nodes = rect.getCurve2D().getNodePoints();
        assertPoint(25, 5, nodes[0]);
        assertPoint(25, 25, nodes[1]);
        assertPoint(15, 25, nodes[2]);
        assertTrue(rect.isClosed());

        ShapeElement ellipse = new EllipseElement();
        ellipse.create(new Rectangle2D.Double(10, 10, 20, 10));
        ellipse.transform(quarter);
        // The 20 x 10 ellipse centred at (20, 15) becomes 10 x 20 about the same centre, so its
        // box starts at (15, 5).
        assertBox(new Rectangle2D.Double(15, 5, 10, 20), ellipse.getBoundingBox());
        // a line across it meets it twice, once in the quarter running 360..270 degrees
        daltaRa.CrossCurvePT[] hits = daltaRa.Curve2DUtil.getIntersectionPts(
                new daltaRa.Line2DE(new Point2D.Double(0, 20), new Point2D.Double(40, 20)), ellipse.getCurve2D());
        // The line y = 20 passes through the rotated ellipse, which spans y 5..25, so it must
        // cross the outline exactly twice.
        assertEquals(2, hits.length);
    }

    @Test
    void cloneIsIndependentButTheSameShape() {
        ShapeElement rect = new RectangleElement();
        rect.create(new Rectangle2D.Double(0, 0, 10, 10));
        // container comes from ProgramDriver and wraps the element in a ShapeContainer whose
        // element points back to it.
        ShapeContainer original = container(rect);
        original.setTextBox("one");
        original.setProperty("Keep_Aspect_Ratio", Boolean.TRUE, "test");

        ShapeContainer copy = (ShapeContainer) original.clone();
        // compare must report the clone as equal before anything is changed, and the shape id is
        // carried over rather than newly issued.
        assertTrue(copy.compare(original));
        assertEquals(original.getShapeId(), copy.getShapeId());
        // The copied element's back reference must point at the copy, not at the original
        // container.
        assertSame(copy, copy.getElement().getShapeContainer());

        // Each change below touches one part of the copy: geometry, paint style, arrow style, a
        // property and text; the asserts after them show that none of these parts is shared with
        // the original.
        copy.getElement().moveResize(new Rectangle2D.Double(0, 0, 10, 10), new Rectangle2D.Double(5, 5, 20, 20), true);
        copy.getPaintStyle().lineWidth = 4;
        copy.setArrowStyle("7");
        // The key is spelled in a different case from the one set on the original, yet it names
        // the same property (see the next test), so this still checks independence.
        copy.setProperty("KEEP_ASPECT_RATIO", Boolean.FALSE, "test");
        copy.setTextBox("two");

        assertBox(new Rectangle2D.Double(0, 0, 10, 10), original.getBoundingBox());
        assertEquals(1.0, original.getPaintStyle().getLineWidth());
        // The original's end arrow type is still 0 after the copy was given arrow style "7".
        assertEquals(0, original.getPaintStyle().endArrowType);
        assertTrue(original.getBooleanProperty("Keep_Aspect_Ratio", "test"));
        assertEquals("one", original.getTextBox());
        // A fresh, empty container must not compare equal to a populated one.
        assertFalse(new ShapeContainer().compare(original));
    }

    @Test
    void propertiesMatchKeysByCommandNamesWithDefaults() {
        ShapeContainer c = new ShapeContainer();
        // Property names match across case and with a space in place of the underscore; these
        // three default to true and the next two default to false.
        assertTrue(c.getBooleanProperty("Enable_Resizing", "test"));
        assertTrue(c.getBooleanProperty("KEEP_CONNECTOR_CONNECTIONS", "test"));
        assertTrue(c.getBooleanProperty("enable ungrouping", "test"));
        assertFalse(c.getBooleanProperty("Keep_Aspect_Ratio", "test"));
        assertFalse(c.getBooleanProperty("Keep_Line_Direction", "test"));

        c.setProperty("ENABLE_RESIZING", Boolean.FALSE, "test");
        c.setProperty("ORIGINAL_TYPE", "Line", "test");
        // Two spellings of one key write to the same entry, so the later value "Polyline" wins.
        c.setProperty("Original_Type", "Polyline", "test");
        assertFalse(c.getBooleanProperty("Enable_Resizing", "test"));
        assertEquals("Polyline", c.getProperty("original type"));
        // A property that was never set reads as null from getProperty, even though
        // getBooleanProperty reports false for it.
        assertNull(c.getProperty("Keep_Line_Direction"));
    }

    @Test
    void containsInsideNearOutlineAndOutside() {
        ShapeElement rect = new RectangleElement();
        rect.create(new Rectangle2D.Double(0, 0, 100, 50));
        ShapeContainer box = container(rect);
        assertTrue(box.contains(new Point2D.Double(50, 25), 2));
        // The point lies 1.5 to the right of the edge x = 100, within tolerance 2; at 105 it is 5
        // away and misses.
        assertTrue(box.contains(new Point2D.Double(101.5, 25), 2));
        assertFalse(box.contains(new Point2D.Double(105, 25), 2));

        // an open polyline has no inside: only points near its segments hit; its last node given
        // twice (as a right click on it finishes it) makes no zero-length segment
        ShapeElement polyline = new PolylineElement();
        polyline.create(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(100, 0), new Point2D.Double(100, 100),
                new Point2D.Double(100, 100) });
        // The repeated last node (100, 100) adds no segment, so the three distinct nodes give two
        // segments.
        assertEquals(2, polyline.getCurve2D().getNumOfSegments());
        ShapeContainer open = container(polyline);
        // An open polyline counts as a connector.
        assertTrue(open.isConnector());
        assertTrue(open.contains(new Point2D.Double(50, 1), 2));
        // (70, 30) lies within the corner the two segments span, but 30 away from each of them,
        // and an open shape has no inside to hit.
        assertFalse(open.contains(new Point2D.Double(70, 30), 2));
    }

    /**
     * Counts pixels whose red channel is below 128; on the white background only pixels that
     * drawing has darkened pass.
     */
    static int darkPixels(BufferedImage image, Rectangle2D area) {
        int n = 0;
        for (int x = (int) area.getMinX(); x < area.getMaxX(); x++) {
            for (int y = (int) area.getMinY(); y < area.getMaxY(); y++) {
                if (new Color(image.getRGB(x, y)).getRed() < 128) n++;
            }
        }
        return n;
    }

    /**
     * The fixed 200 x 120 canvas is filled white first so that darkPixels sees only what drawShape
     * adds.
     */
    static BufferedImage draw(ShapeContainer c) {
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 120);
        c.drawShape(g);
        g.dispose();
        return image;
    }

    @Test
    void drawingShowsArrowHeadsAndText() {
        // arrow style "5": a filled head at the end only, its tip at the end point, the line trimmed into it
        ShapeElement line = new LineElement();
        line.create(new Point2D.Double(20, 60), new Point2D.Double(180, 60));
        ShapeContainer arrow = container(line);
        arrow.getPaintStyle().lineWidth = 2;
        arrow.setArrowStyle("5");
        BufferedImage image = draw(arrow);
        // The area y 56..58 lies above the width-2 line at y = 60, so only the wider arrow head
        // can darken it near the end x = 180.
        assertTrue(darkPixels(image, new Rectangle2D.Double(172, 56, 4, 2)) > 0, "head beside the line end");
        assertEquals(0, darkPixels(image, new Rectangle2D.Double(24, 56, 4, 2)), "no head at the start");
        // Pixels from x 181 to 187 lie past the end point, where neither the head nor the trimmed
        // line may reach.
        assertEquals(0, darkPixels(image, new Rectangle2D.Double(181, 55, 6, 10)), "nothing beyond the tip");

        // the text of the text box is drawn inside the shape
        ShapeElement rect = new RectangleElement();
        rect.create(new Rectangle2D.Double(20, 20, 160, 80));
        ShapeContainer box = container(rect);
        // The shrunken box excludes the outline: with an empty text box it stays free of dark
        // pixels, so any dark pixel after setTextBox comes from the text.
        Rectangle2D inner = ShapeElementUtil.getShrinkedRectangle(rect.getBoundingBox(), 5, 5);
        box.addTextBox();
        assertEquals(0, darkPixels(draw(box), inner));
        box.setTextBox("Hello");
        assertTrue(darkPixels(draw(box), inner) > 0);
        box.setVisible(false);
        // An invisible container draws nothing at all, neither outline nor text.
        assertEquals(0, darkPixels(draw(box), new Rectangle2D.Double(0, 0, 200, 120)));
    }

    @Test
    void cubicCurvePassesThroughItsNodes() {
        Point2D[] nodes = { new Point2D.Double(0, 0), new Point2D.Double(50, 40), new Point2D.Double(100, 0),
                new Point2D.Double(150, 30) };
        ShapeElement curve = new CubicCurveElement();
        curve.create(new Point2D[] { nodes[0] });
        // A single node cannot form a segment, so no curve is built.
        assertNull(curve.getCurve2D());
        curve.create(nodes);
        Curve2D c = curve.getCurve2D();
        assertEquals(3, c.getNumOfSegments());
        for (int i = 0; i < nodes.length; i++) assertPoint(nodes[i].getX(), nodes[i].getY(), c.getP(i));
        // smooth at the inner nodes: the tangents on both sides point the same way
        for (int i = 1; i < 3; i++) {
            daltaRa.Vector2D in = c.getSegment2D(i - 1).getTangent(1.0), out = c.getSegment2D(i).getTangent(0.0);
            // A cross product of zero between the unit tangents means they are parallel, which the
            // check at each of the two inner nodes needs.
            assertEquals(0.0, daltaRa.Vector2D.vproduct(daltaRa.Vector2D.unitVector(in), daltaRa.Vector2D.unitVector(out)), 1e-9);
        }
    }

    @Test
    void everyElementSurvivesSerialization() throws Exception {
        Rectangle2D box = new Rectangle2D.Double(10, 20, 60, 30);
        ShapeElement[] elements = { new RectangleElement(), new RoundRectangleElement(), new EllipseElement(),
                new PolylineElement(), new CubicCurveElement(), new LineElement(),
                new ImageElement(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), box) };
        for (ShapeElement element : elements) {
            // Every element except the image is built from the two corners (10, 20) and (70, 50),
            // which gives the same box (10, 20, 60, 30) as the image.
            if (!(element instanceof ImageElement)) element.create(new Point2D[] { new Point2D.Double(10, 20), new Point2D.Double(70, 50) });
            // LineElement is created again through its two-point create, so its curve is the
            // straight line between the corners.
            if (element instanceof LineElement) element.create(new Point2D.Double(10, 20), new Point2D.Double(70, 50));
            ShapeContainer c = container(element);
            c.setTextBox("text");
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // Writing and reading through an in-memory byte stream runs Java serialization without
            // touching files.
            new java.io.ObjectOutputStream(bytes).writeObject(c);
            ShapeContainer read = (ShapeContainer) new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertBox(box, read.getBoundingBox());
            assertEquals("text", read.getTextBox());
            // The element read back must point at the container read back, not at the one that was
            // written.
            assertSame(read, read.getElement().getShapeContainer());
            assertTrue(read.compare(c));
            // The image pixels travel with it: the 4 x 3 image still has height 3 after reading.
            if (element instanceof ImageElement) assertEquals(3, ((ImageElement) read.getElement()).getBufferedImage().getHeight());
        }
    }

    @Test
    void discreteAngledLineSnapsToTheNearestAllowedDirection() {
        Point2D o = new Point2D.Double(10, 10);
        // From (10, 10) to (20, 13) the nearest allowed direction is 0 degrees, and projecting the
        // offset (10, 3) onto it gives (20, 10).
        assertPoint(20, 10, DiscreteAngledLine.getControlledPT(0, 90, o, new Point2D.Double(20, 13)));
        // The offset (2, -10) is closest to the upward axis and projects to (0, -10).
        assertPoint(10, 0, DiscreteAngledLine.getControlledPT(0, 90, o, new Point2D.Double(12, 0)));
        // The offset (10, 9) projects onto the 45-degree unit direction as 19/√2, which is (9.5,
        // 9.5) added to the origin.
        assertPoint(19.5, 19.5, DiscreteAngledLine.getControlledPT(0, 45, o, new Point2D.Double(20, 19)));
        // boxes: 45 + k*90 degrees gives a square, here up and to the left
        assertPoint(2, 2, DiscreteAngledLine.getControlledPT(45, 90, o, new Point2D.Double(0, 4)));
        // A point on the origin has no direction and is returned unchanged.
        assertPoint(10, 10, DiscreteAngledLine.getControlledPT(0, 45, o, new Point2D.Double(10, 10)));
    }
}
