/*
 * Paints shape elements and their editing aids onto a Graphics2D. That covers the element body (a
 * filled and outlined curve, an image with a frame, or an open line with optional arrow heads),
 * node and characteristic-point marks, selection handles with restriction labels, and
 * segment-modifier handles. drawShapeElement picks a body painter from the element type and its
 * closed state, then adds the marks on top. drawSelection and drawSegmentModifiers are separate
 * entry points for the editing overlays. Most painters save the colour, stroke, clip or transform
 * they change and set them back before returning, so several calls can share one Graphics. Marker
 * sizes are divided by DrawParameters.Scale to keep a steady on-screen size, and transient hints
 * go through the temp-shape manager under a string id.
 */
package shape;

import DrawTop.Command;
import DrawTop.DrawPanel;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import daltaRa.Curve2D;
import daltaRa.CurvePT;
import daltaRa.Line2DE;
import daltaRa.Polyline2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** <p>A Utility Class to draw various shapes of objects such as seleciton boxes and 
 * segment modifyiers.</p>
 */
public class DrawShapeUtil {

  /**
   * Colour of the debug bounding box drawn around a curve when DrawParameters.DRAW_BOUNDINGBOX is
   * set.
   */
  static Color boxColor = new Color (0x9900FF);
  static DrawPanel drawPanel = ObjectTable.getDrawPanel();
  /**
   * Any value above zero makes getTrimmedLine print the arrow types and trim lengths it used.
   */
  static int debug = 0;

  /** <p>Draw a shape-element</p>
   */
  public static void drawShapeElement (Graphics g, ShapeContainer shapeContainer) {
    // The element body is painted first and the marks afterwards, so the node and characteristic
    // marks always sit on top of the fill and outline.
    ShapeElement shapeElement = shapeContainer.getElement();

    // Closed lines and polylines take the standard path (fill plus outline). Only open ones go
    // through drawLineElement, which can trim the line and add arrow heads.
    int type = shapeElement.getTypeE();
    boolean closed = shapeElement.isClosed();
    // open lines (51) and polylines (54) are drawn as lines, image elements (46) as images
    if (type == Command.LINE || type == Command.POLYLINE) {
      if (closed) drawStandardElement (g, shapeContainer);
      else drawLineElement (g, shapeContainer);
    } else if (type == Command.IMAGE) {
      drawImageElement (g, shapeContainer);
    } else {
      drawStandardElement (g, shapeContainer);
    }
    // These three calls run for every element type, after whichever body painter was chosen; each
    // one checks its own flags and element types.
    drawConnectorMark (g, shapeContainer);
    drawNodeMark (g, shapeContainer);
    drawCharacteristicMark (g, shapeContainer);
  }

  /** */
  private static void drawStandardElement (Graphics g, ShapeContainer shapeContainer) {
    // Assumes the Graphics really is a Graphics2D; a plain Graphics would fail at this cast.
    Graphics2D g2 = (Graphics2D) g;
    ShapeElement shapeElement = shapeContainer.getElement();
    Curve2D curve2D = shapeElement.getCurve2D ();
    PaintStyle paintStyle = shapeContainer.getPaintStyle();
    // A blinking container is painted only while the shared BlinkingShape reports visible, so
    // successive repaints alternate between shown and hidden.
    boolean blinking = shapeContainer.isBlinking();    
    BlinkingShape blinkingShape = ObjectTable.getBlinkingShape();
    
    // Without a curve there is nothing to fill or stroke, and the method leaves the Graphics
    // untouched.
    if (curve2D == null) return;    
    // The caller's clip, colour and stroke are saved here and restored at the end, because this
    // method replaces all three.
    Rectangle currentClip = g2.getClipBounds();
    
    Color currentColor = g2.getColor();
    Stroke currentStroke = g2.getStroke();

    double lineWidth = paintStyle.getLineWidth();
    // The margin covers half the stroke width, which spills outside the geometric box, plus 10
    // units of slack. For example, a line width of 4 gives 0.5*4 + 10 = 12 on each side.
    double enLarge = 0.5*lineWidth + 10.0;
    Rectangle2D boundingBox = shapeElement.getBoundingBox();
    Rectangle2D expandedBox = ShapeElementUtil.getEnlargedRectangle(boundingBox, enLarge, enLarge);
    // Replacing the clip limits painting to the area around this element; if the enlargement
    // returns null, the caller's clip stays in force.
    if (expandedBox != null) g2.setClip (expandedBox);
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    // The fill is painted before the outline so the stroke covers the fill's edge. A null fill
    // colour means the shape is not filled.
    Color fillColor = paintStyle.getFillColor();    
    g2.setColor (fillColor);
    // Only closed curves are filled; an open curve with a fill colour gets just its outline.
    if (curve2D.isClosed() && fillColor != null) {
      if (!blinking || blinkingShape.isVisible()) g2.fill  (curve2D.getShape());
    }
    
    Stroke stroke = paintStyle.getLineStroke();    
    g2.setStroke (stroke);
    Color lineColor = paintStyle.getLineColor();
    g2.setColor (lineColor);

    // A null line colour draws no outline, which gives a fill-only shape.
    if (curve2D != null && lineColor != null) {
      if (!blinking || blinkingShape.isVisible()) g2.draw (curve2D.getShape());
    }
    
    // The debug box is drawn with the caller's saved stroke rather than the element's own stroke,
    // so its width does not depend on the paint style.
    if (DrawParameters.DRAW_BOUNDINGBOX) {
      g2.setColor (boxColor);
      g2.setStroke (currentStroke);
      g2.draw (curve2D.getBoundingBox());
      g2.setColor (currentColor);
    }
    
    // Antialiasing is switched off before the closed-curve check and restoration, so text and
    // later drawing on this Graphics run without it.
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    
    // This only has an effect for polyline and curve types, whose start and end may meet.
    drawClosedMessage (g, shapeContainer);

    g2.setStroke (currentStroke);   
    g2.setColor (currentColor);        
    g2.setClip (currentClip);
  }

  /** */
  private static void drawImageElement (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    ShapeElement shapeElement = shapeContainer.getElement();
    Curve2D curve2D = shapeElement.getCurve2D ();
    // Reached only for Command.IMAGE elements, so the element is expected to be an ImageElement.
    ImageElement imageElement = (ImageElement)shapeElement;
    PaintStyle paintStyle = shapeContainer.getPaintStyle();
    boolean blinking = shapeContainer.isBlinking();
    BlinkingShape blinkingShape = ObjectTable.getBlinkingShape();

    if (curve2D == null) return;

    Rectangle currentClip = g2.getClipBounds();
    Color currentColor = g2.getColor();
    Stroke currentStroke = g2.getStroke();

    double lineWidth = paintStyle.getLineWidth();
    double enLarge = 0.5*lineWidth + 10.0;
    Rectangle2D boundingBox = shapeElement.getBoundingBox();
    Rectangle2D expandedBox = ShapeElementUtil.getEnlargedRectangle(boundingBox, enLarge, enLarge);
    if (expandedBox != null) g2.setClip (expandedBox);
    
    // A white fill behind the image blanks out whatever lies under the element's area, so a
    // transparent image shows white rather than the drawing below.
    g2.setColor (Color.WHITE);
    if (!blinking || blinkingShape.isVisible()) g2.fill (curve2D.getShape());
    // The colour is reset right away because drawImage below does not use it.
    g2.setColor (currentColor);

    // The image is placed inside the curve's box shrunk by the full line width, so the frame
    // stroke drawn later does not cover its edge. The image is drawn even while a blinking element
    // is hidden.
    Rectangle2D drawRect = ShapeElementUtil.getShrinkedRectangle(curve2D.getBoundingBox(), lineWidth, lineWidth);
    if (drawRect != null) {
      // The box coordinates are truncated to int for drawImage, so fractional positions are
      // dropped; the image is scaled to the shrunk box size.
      g.drawImage (imageElement.getBufferedImage(),
          (int)drawRect.getX(), (int)drawRect.getY(), (int)drawRect.getWidth(), (int)drawRect.getHeight(), null);
    }
    // The frame runs along the box shrunk by half the line width, so the stroke's outer edge meets
    // the bounding box. For example, a width of 4 insets the frame path by 2.
    drawRect = ShapeElementUtil.getShrinkedRectangle(curve2D.getBoundingBox(), 0.5*lineWidth, 0.5*lineWidth);
    Stroke stroke = paintStyle.getLineStroke();
    g2.setStroke (stroke);
    Color lineColor = paintStyle.getLineColor();
    g2.setColor (lineColor);
    if (drawRect != null) {
      // The frame follows the same blinking rule as the fill; a null shrunk box skips it.
      if (!blinking || blinkingShape.isVisible()) g2.draw (drawRect);
    }

    g2.setStroke (currentStroke);   
    g2.setColor (currentColor);        
    g2.setClip (currentClip);
  }

  /** */
  private static void drawLineElement (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    ShapeElement shapeElement = shapeContainer.getElement();
    Curve2D curve2D = shapeElement.getCurve2D ();
    PaintStyle paintStyle = shapeContainer.getPaintStyle();
    boolean blinking = shapeContainer.isBlinking();
    BlinkingShape blinkingShape = ObjectTable.getBlinkingShape();

    if (curve2D == null) return;

    Rectangle currentClip = g2.getClipBounds();
    Color currentColor = g2.getColor();
    Stroke currentStroke = g2.getStroke();

    double lineWidth = paintStyle.getLineWidth();
    // Same clip margin as drawStandardElement: half the line width plus 10.
    double enLarge = 0.5*lineWidth + 10.0;
    Rectangle2D boundingBox = shapeElement.getBoundingBox();
    Rectangle2D expandedBox = ShapeElementUtil.getEnlargedRectangle(boundingBox, enLarge, enLarge);
    if (expandedBox != null) g2.setClip (expandedBox);
   
    // The fill colour is read through the element's own container rather than the container passed
    // in, while the stroke and line colour below come from the passed container's style.
    Color fillColor = shapeElement.getShapeContainer().getPaintStyle().getFillColor();
    g2.setColor (fillColor);
    // An open line is not closed, so this fill applies only if the curve itself reports closed.
    if (curve2D.isClosed() && fillColor != null) {
      if (!blinking || blinkingShape.isVisible()) g2.fill (curve2D.getShape());
    }

    Stroke stroke = paintStyle.getLineStroke();    
    g2.setStroke (stroke);
    Color lineColor = paintStyle.getLineColor();
    g2.setColor (lineColor);

    // Antialiasing is switched on only around the line and arrow drawing, then switched off again.
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // drawLine sets its own stroke and colour and may trim the line for arrows; its stroke reset
    // is undone by the restore at the end of this method.
    if (!blinking || blinkingShape.isVisible()) drawLine (g, shapeContainer);

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
   
    if (DrawParameters.DRAW_BOUNDINGBOX) {
      g2.setColor (boxColor);
      g2.setStroke (currentStroke);
      g2.draw (curve2D.getBoundingBox());
      g2.setColor (currentColor);
    } 

    // Called after the debug box and before the restore, so its colour change is also covered by
    // the saved state.
    drawClosedMessage (g, shapeContainer);
   
    g2.setStroke (currentStroke);   
    g2.setColor (currentColor);        
    g2.setClip (currentClip);
  }

  /** <p>Show a "closed" message when the end point of a polyline-type element meets its start point.</p> */
  private static void drawClosedMessage (Graphics g, ShapeContainer shapeContainer) {
    ShapeElement shapeElement = shapeContainer.getElement();
    int type = shapeElement.getTypeE();
    // Lines, images and other types return here; only multi-segment path types can have ends that
    // meet.
    if (type != Command.POLYLINE && type != Command.CUBIC_CURVE && type != Command.GENERAL_CURVE) return;

    int mode = shapeElement.getShapeContainer().getMode();
    Color currentColor = null;
    Graphics2D g2 = (Graphics2D)g;
    Curve2D curve2D = shapeElement.getCurve2D ();
    int numseg = curve2D.getNumOfSegments();
    // The start point is at parameter 0 and the end at parameter numseg, since each segment spans
    // one unit of the curve parameter.
    double dist = Vector2D.dist (new Vector2D(curve2D.getP(0.0)), new Vector2D(curve2D.getP(numseg)));

    // Messages under this id are cleared on every call before the test. Once the ends move apart
    // again, the hint disappears on the next repaint.
    clearTempShape ("ClosedMessage");
    // Needs at least two segments and ends closer than 3 units. For example, a 3-segment polyline
    // ending 2 units from its start shows the hint, while a single segment never does.
    if (numseg > 1 && dist < 3) {
      currentColor = g2.getColor();
      g2.setColor (Color.red);
      Rectangle2D boundingBox = curve2D.getBoundingBox();
      // A zero-size rectangle at the box centre serves as the temp shape, so only its message is
      // visible.
      Rectangle2D mark = new Rectangle2D.Double (
          boundingBox.getCenterX(), boundingBox.getCenterY(), 0, 0);
      int x = (int)(boundingBox.getX() + 0.5 * boundingBox.getWidth() - 10.0);
      int y = (int)(boundingBox.getY() + 0.5 * boundingBox.getHeight() - 10.0);
      g2.setFont (DrawParameters.Font14Plain);
      Point2D messagePoint = null;
      // "closed !" is shown while the user is creating the element, moving an end point or
      // reshaping it; in other modes no temp shape is added.
      if (mode == Command.CREATING_MODE || mode == Command.MOVING_ENDPT_MODE || mode == Command.MODIFYING_SHAPE_MODE) {
        messagePoint = new Point2D.Double (boundingBox.getCenterX()-10.0, boundingBox.getCenterY());
        drawTempShape ("ClosedMessage", mark, null, null, null, "closed !", messagePoint, Color.RED);
      }
      // While creating, two more hint lines go 130 units left of centre, 16 and 32 units below it,
      // so they stack under the first message.
      if (mode == Command.CREATING_MODE) {
        messagePoint = new Point2D.Double (boundingBox.getCenterX()-130.0, boundingBox.getCenterY()+16.0);
        // All three messages share the id "ClosedMessage", so the single clearTempShape call above
        // removes them together.
        drawTempShape ("ClosedMessage", null, null, null, null, "Recommend right button click to finish", 
          messagePoint, Color.RED);
        messagePoint = new Point2D.Double (boundingBox.getCenterX()-130.0, boundingBox.getCenterY()+32.0);
        drawTempShape ("ClosedMessage", null, null, null, null, 
          "You can always add a text box by 'util- add text box' menu", messagePoint, Color.RED);
      }
      g2.setColor (currentColor);
    }
  }

  /** <p>Draw a shape-Line</p>
   */
  private static void drawLine (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    ShapeElement shapeElement = shapeContainer.getElement();
    PaintStyle paintStyle = shapeElement.getShapeContainer().getPaintStyle();
    Color currentColor = g2.getColor();

    // The default stroke is set first and then read back, so the stroke restored at the end is
    // this default rather than the one the caller had.
    g2.setStroke (PaintStyle.getDefaultStroke());
    Stroke currentStroke = g2.getStroke();
    Stroke stroke = paintStyle.getLineStroke();
    g2.setStroke (stroke);
    Color lineColor = paintStyle.getLineColor();
    g2.setColor (lineColor);

    Curve2D line = shapeElement.getCurve2D();
    // With an arrow at either end, the line is shortened so its end does not poke through the
    // arrow tip; without arrows the full curve is drawn.
    if (paintStyle.startArrowType > 0 || paintStyle.endArrowType > 0) {
      line = getTrimmedLine (shapeContainer);
    }
    // getTrimmedLine returns null for types other than LINE and POLYLINE, in which case no line is
    // drawn but the arrows still are.
    if (line != null) g2.draw (line.getShape());

    // Arrow heads use their own stroke from the paint style, separate from the line stroke.
    Stroke arrowStroke = paintStyle.getArrowStroke();
    g2.setStroke (arrowStroke);
    Polyline2DE arrowShape = null;
    if (paintStyle.startArrowType > 0) {
      ArrowShape arrow = createArrowShape (0, shapeContainer);
      arrowShape = arrow.getArrowShape();
      // Arrow type 2 is filled and then outlined, while type 1 is only outlined; types 0 and below
      // draw no arrow.
      if (paintStyle.startArrowType == 2) g2.fill (arrowShape.getShape());
      if (paintStyle.startArrowType >= 1) g2.draw (arrowShape.getShape());
    }
    if (paintStyle.endArrowType > 0) {
      // Position 1 selects the end of the curve; createArrowShape takes the tip and direction from
      // there.
      ArrowShape arrow = createArrowShape (1, shapeContainer);
      arrowShape = arrow.getArrowShape();
      if (paintStyle.endArrowType == 2) g2.fill (arrowShape.getShape());
      if (paintStyle.endArrowType >= 1) g2.draw (arrowShape.getShape());
    }
    g2.setStroke (currentStroke);
    g2.setColor (currentColor);
  }

  /** <p>Shorten the line at the ends carrying an arrow, so the line does not stick out of the arrow head.</p> */
  private static Curve2D getTrimmedLine (ShapeContainer shapeContainer) {
    ShapeElement shapeElement = shapeContainer.getElement();
    PaintStyle paintStyle = shapeContainer.getPaintStyle();
    double startTrim = 0;
    double endTrim = 0;
    // The trim is derived from the arrow's half angle. The line is cut by
    // 0.6*lineWidth/tan(HALF_ANGLE), so a narrower head angle gives a longer cut.
    double trimFactor = 1.0/Math.tan(ArrowShape.HALF_ANGLE);

    if (paintStyle.startArrowType > 0) {
      // Types 1 and 2 use the same trim length. With a line width of 2 the cut is
      // 1.2/tan(HALF_ANGLE), and an end without an arrow keeps a trim of 0.
      if (paintStyle.startArrowType == 1) startTrim = 0.6*paintStyle.lineWidth*trimFactor;
      if (paintStyle.startArrowType == 2) startTrim = 0.6*paintStyle.lineWidth*trimFactor;
    }
    if (paintStyle.endArrowType > 0) {
      if (paintStyle.endArrowType == 1) endTrim = 0.6*paintStyle.lineWidth*trimFactor;
      if (paintStyle.endArrowType == 2) endTrim = 0.6*paintStyle.lineWidth*trimFactor;
    }
    int type = shapeElement.getTypeE();
    Curve2D newLine = null;
    // The cast depends on the element type; only LINE and POLYLINE are trimmed, and any other type
    // yields null.
    if (type == Command.LINE) {
      Line2DE line = (Line2DE)shapeElement.getCurve2D();
      newLine = line.getTrimmedLine (startTrim, endTrim);
    }
    if (type == Command.POLYLINE) {
      Polyline2DE polyLine = (Polyline2DE)shapeElement.getCurve2D();
      newLine = polyLine.getTrimmedPolyline (startTrim, endTrim);
    }
    if (debug > 0) {
      System.out.println ("++ PaintStyleUtility startArrowType=" + paintStyle.startArrowType + 
        ", endArrowType=" + paintStyle.endArrowType + ", cutLengthAtStart=" + startTrim +  
        ", endTrim=" + endTrim);
    }
    // May be null for other element types, which drawLine checks for before drawing.
    return newLine;
  }

  /** <p>For lines, an arrow can be defined for the start and the end of the line</p> 
   */
  private static ArrowShape createArrowShape (int position, ShapeContainer shapeContainer) {
    ShapeElement shapeElement = shapeContainer.getElement();
    PaintStyle paintStyle = shapeElement.getShapeContainer().getPaintStyle();    
    Vector2D pt = null;
    Vector2D tangent = null;
    Curve2D curve = shapeElement.getCurve2D ();
    int numSeg = curve.getNumOfSegments();
    double t = 0;
    // Position 0 means the start at parameter 0, and position 1 the end at parameter numSeg.
    if (position == 1) t = numSeg;
    pt = new Vector2D (curve.getP(t));
    tangent = curve.getTangent (t);
    // At the start the tangent points into the line, so it is reversed to make the arrow point
    // outward, away from the curve.
    if (position == 0) tangent = Vector2D.multiply (-1.0, tangent);
    int arrowtype = paintStyle.startArrowType;
    if (position == 1) arrowtype = paintStyle.endArrowType;
    // The arrow is sized from the line width and gets the arrow type of whichever end it belongs
    // to.
    ArrowShape arrow = new ArrowShape (arrowtype, paintStyle.lineWidth, pt, tangent);
    return arrow;
    
  }
  /** Draw a node mark for every parameter node value which is an integer.
   */
  private static void drawNodeMark (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    ShapeElement shapeElement = shapeContainer.getElement();
    Curve2D curve = shapeElement.getCurve2D ();
    // The flag is tested after the element is read. A null container element would fail before the
    // null check below is reached.
    if (!DrawParameters.DRAW_NODE_POINTS) return;

    if (shapeElement == null || curve == null) return;
    int type = shapeElement.getTypeE();
    if (type != Command.POLYLINE && type != Command.CUBIC_CURVE && type != Command.GENERAL_CURVE) return;
    
    // this way node marks size is independent on scale factor
    double scale = DrawParameters.Scale;
    // Dividing by the scale cancels the zoom. For example, at scale 2 the mark is 2 units, which
    // the transform turns back into 4 pixels.
    double markSize =  4/scale;    
    Rectangle2D nodeMark = new Rectangle2D.Double (-0.5*markSize,-0.5*markSize,markSize,markSize);
    BasicStroke stroke = new BasicStroke ((float)(1.5/scale), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);
    Color currentColor = g2.getColor();
    AffineTransform currentTransform = g2.getTransform();
    Stroke currentStroke = g2.getStroke();
    g2.setStroke (stroke);
    
    int numSeg = 0;
    numSeg = curve.getNumOfSegments();
    // Node parameters are the integers 0 through numSeg, so a curve of n segments gets n+1 marks.
    for (int i = 0; i <= numSeg; i++) {
      Point2D position = curve.getP(i);
      double moveX = position.getX();
      double moveY = position.getY();      
      // Each mark is drawn at the origin after translating to the node, then the translation is
      // undone so the next node starts from the same transform.
      g2.translate (moveX, moveY);
      g2.setColor (Color.WHITE);
      // The white outline is drawn before the blue fill, so only the part of the 1.5/scale stroke
      // outside the square stays white as a halo.
      g2.draw (nodeMark);
      g2.setColor (Color.BLUE);
      g2.fill (nodeMark);
      g2.translate (-moveX, -moveY);      
    }
    g2.setStroke (currentStroke);
    g2.setColor (currentColor);   
    // Restoring the saved transform also removes any rounding drift left by the paired
    // translations.
    g2.setTransform (currentTransform);
  }

  /** Draw a mark at every characteristic point of the curve, if the flag is turned on
   */   
  private static void drawCharacteristicMark (Graphics g, ShapeContainer shapeContainer) {
     Graphics2D g2 = (Graphics2D) g;
     ShapeElement shapeElement = shapeContainer.getElement();
     Curve2D curve = shapeElement.getCurve2D ();
     if (!DrawParameters.DRAW_CHARACTERISTIC_POINTS) return;

     if (shapeElement == null || curve == null) return;

    // this way node marks size is independent on scale factor
     double scale = DrawParameters.Scale;
     // Same scale-independent sizing as the node marks: 4/scale units, about 4 pixels on screen.
     double markSize =  4/scale;    
     Rectangle2D nodeMark = new Rectangle2D.Double (-0.5*markSize,-0.5*markSize,markSize,markSize);
     BasicStroke stroke = new BasicStroke ((float)(1.5/scale), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);
     Color currentColor = g2.getColor();
     AffineTransform currentTransform = g2.getTransform();
     Stroke currentStroke = g2.getStroke();
     g2.setStroke (stroke);
    
     // Unlike node marks, these come from the curve's characteristic points, and there is no
     // restriction to particular element types.
     CurvePT[] curvePTs = curve.getCharacteristicPoints();
     for (int i = 0; i < curvePTs.length; i++) {
       Point2D position = curvePTs[i].getP();
       double t = curvePTs[i].getParameter();
       double moveX = position.getX();
       double moveY = position.getY();       
       // Each point is reached by translating to it and back, so nodeMark can stay centred on the
       // origin.
       g2.translate (moveX, moveY);
       if (Math.abs(t - (int)t) < 1.e-12) {
         g2.setColor (Color.WHITE);
         g2.draw (nodeMark);
         g2.setColor (Color.BLUE);
         g2.fill (nodeMark);    
       } else {
         g2.setColor (Color.WHITE);
         g2.draw (nodeMark);
         g2.setColor (Color.BLUE);
         g2.fill (nodeMark);    
       }
       g2.translate (-moveX, -moveY);      
     }
     g2.setStroke (currentStroke);
     g2.setColor (currentColor);   
     g2.setTransform (currentTransform);
  }

  /** Connector marks are currently not drawn.
   */
   private static void drawConnectorMark (Graphics g, ShapeContainer shapeContainer) {
     Graphics2D g2 = (Graphics2D) g;
     shapeContainer.getElement();
   }  

    /** <p>Draw the selection of the shape element: lines get end markers, 
     *  all other elements a selection box.</p>
     */
   public static void drawSelection (Graphics g, ShapeContainer shapeContainer) {
     ShapeElement shapeElement = shapeContainer.getElement();
     int type = shapeElement.getTypeE();
     // Only straight LINE elements get end-point markers; every other type, polylines included,
     // gets the box with handles.
     if (type == Command.LINE) {
       drawLineSelection (g, shapeContainer);
     } else {
       drawSelectionBox (g, shapeContainer);
     }
   }

   /** <p>Draw a selection box around the shape element.<br>
    *  The boundingBox of a polyline may be a box without area, but otherwise it has an area 
    *  larger than zero</p>
    */
  private static void drawSelectionBox (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    // Selection handles are painted only when DrawMode is 0; any other mode shows no selection
    // box.
    if (DrawParameters.DrawMode != 0) return;
    
   boolean unmovable = false;
    String from = "DrawShapeUtil";
    // Each property read here decides both which handles appear and which warning labels are
    // printed under the box.
    boolean resizable = shapeContainer.getBooleanProperty ("Enable_Resizing", from);
    boolean aspectRatio = shapeContainer.getBooleanProperty ("Keep_Aspect_Ratio", from);
    boolean connector = shapeContainer.getBooleanProperty ("Keep_Connector_Connections", from);
    boolean ungrouping = shapeContainer.getBooleanProperty ("Enable_Ungrouping", from);
    ShapeElement shapeElement = shapeContainer.getElement();

    double scale = DrawParameters.Scale;
    // The font size is divided by the scale and then truncated, so at high zoom (scale above 12)
    // the size drops to 0.
    Font smallFont = new Font ("Dialog", Font.PLAIN, (int)(12/scale));

    // this way marker sizes mostly are independent on scale factor
    double offset = 3/scale;
    double boxWidth = 4/scale;       // box width is a little larger than the line width
    double markNormalSize = 5/scale;
    double markSmallSize = 3/scale;
    float linewidth = (float)(1.0/scale);
    Stroke strokeThin = PaintStyle.getDefaultStroke (linewidth);
    linewidth = (float)(1.5/scale);
    Stroke strokeThick = PaintStyle.getDefaultStroke (linewidth);

    Rectangle2D boundingBox = shapeElement.getBoundingBox();
    // A box with zero width and zero height has nothing to enclose. A flat polyline box with only
    // one zero side still gets a selection.
    if (boundingBox == null || (boundingBox.getWidth() == 0 && boundingBox.getHeight() == 0)) return; 
    // The frame is pushed out by offset on each side so it does not overlap the element's own
    // outline.
    Rectangle2D selectionBox = ShapeElementUtil.getEnlargedRectangle (boundingBox, offset, offset);
    double X = selectionBox.getX();
    double Y = selectionBox.getY();
    double W = selectionBox.getWidth();
    double H = selectionBox.getHeight();      

    // draw markers at start and and of open polylines and at the BBox 8 markers
    double markSize = markNormalSize;
    double halfMarkSize = markSize / 2;
    Color markFillColor = Color.white;
    Color markLineColor = Color.black;
   int type = shapeElement.getTypeE();
    // Open sub-paths of polylines and curves get square markers at their two ends, in addition to
    // the box handles drawn later.
    if (type == Command.POLYLINE || type == Command.CUBIC_CURVE || type == Command.GENERAL_CURVE) {
      Curve2D[] curves = shapeElement.getCurve2D().getSubPaths();
      for (int i = 0; i < curves.length; i++) {
        // Closed sub-paths have no free ends and are skipped.
        if (curves[i].isClosed()) continue;
        Point2D startPT= curves[i].getP(0.0);   
        int nseg = curves[i].getNumOfSegments();
        Point2D endPT = curves[i].getP(nseg);
        g2.setStroke (strokeThick);
        // A restricted element gets small dark gray markers with a thin stroke. markSize and
        // halfMarkSize keep the small values for the rest of the loop, so the markers stay centred.
        if (unmovable || !resizable || aspectRatio) {
          markFillColor = Color.DARK_GRAY;
          markLineColor = Color.DARK_GRAY;
          g2.setStroke (strokeThin);
          markSize = markSmallSize;  // small selection markers mean more restricted colors
          halfMarkSize = markSize / 2;
        }        

        // draw first marker
        Rectangle2D mark = new Rectangle2D.Double (0, 0, markSize, markSize);
        double x = startPT.getX() - halfMarkSize;
        double y = startPT.getY() - halfMarkSize;
        Stroke currentStroke = g2.getStroke();
        // This thick stroke replaces the thin one chosen just above for restricted elements, so
        // every end marker outline uses the thick stroke; only the size and colours differ.
        g2.setStroke (strokeThick);
        g2.translate (x, y);
        g2.setColor (markFillColor);
        g2.fill (mark);
        g2.setColor (markLineColor);
        g2.draw (mark);
        g2.translate (-x, -y);

        //draw second marker
        x = endPT.getX() - halfMarkSize;
        y = endPT.getY() - halfMarkSize;
        g2.translate (x, y);
        g2.setColor (markFillColor);
        g2.fill (mark);
        g2.setColor (markLineColor);
        g2.draw (mark);
        g2.translate (-x, -y);
        g2.setStroke (currentStroke);
      }
    }     

    // The marker size is reset for the box handles, so small end markers from the loop do not
    // shrink the corner and edge handles.
    markSize = markNormalSize;
    halfMarkSize = markSize / 2;
    double halfWidth = boxWidth / 2;
    Color currentColor = g2.getColor();
    g2.setColor (Color.LIGHT_GRAY);
    Composite currentComposit = g2.getComposite();
    // The current composite must be an AlphaComposite or this cast throws. The frame is drawn at
    // half of its alpha, so full opacity 1.0 becomes 0.5.
    float alfa = ((AlphaComposite)currentComposit).getAlpha();
    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f*alfa);
    g2.setComposite (ac);
    Stroke currentStroke = g2.getStroke();
    if (!unmovable) {
      // Four bars of width boxWidth centred on the box edges. The top and bottom bars are W long,
      // and the side bars are H+boxWidth long so they cover the corners the horizontal bars leave
      // open.
      Rectangle2D selectionFrame = new Rectangle2D.Double (X-halfWidth, Y-halfWidth, W, boxWidth);
      g2.fill (selectionFrame);
      selectionFrame = new Rectangle2D.Double (X-halfWidth, Y+H-halfWidth, W, boxWidth);
      g2.fill (selectionFrame);
      selectionFrame = new Rectangle2D.Double (X-halfWidth, Y-halfWidth, boxWidth, H+boxWidth);
      g2.fill (selectionFrame);
      selectionFrame = new Rectangle2D.Double (X+W-halfWidth, Y-halfWidth, boxWidth, H+boxWidth);
      g2.fill (selectionFrame);
    } else {
      g2.setColor (Color.DARK_GRAY);
      g2.setStroke (strokeThick);
      g2.draw (selectionBox);
    }
    g2.setComposite (currentComposit);
    g2.setColor (currentColor);
    g2.setStroke (currentStroke);

    // Labels are printed only when some restriction applies, listing one line per restriction
    // below the bottom-left corner.
    if (unmovable || !resizable || aspectRatio || !connector || !ungrouping) {
      Font currentFont = g2.getFont();
      g2.setColor (Color.RED);
      g2.setFont (smallFont);
      float xx = (float)(X + halfMarkSize + 5.0);
      float yy = (float)(Y + H + halfMarkSize);
      String str = "";
      if (unmovable)  {
        str = "unable moving";
        g2.drawString (str, xx, yy);
        // Each label moves the next one down by 16/scale units, about 16 pixels on screen, so they
        // stack without overlapping.
        yy += (float)(16/scale);
      }

      if (!resizable) {
        str = "unable resizing";
        g2.drawString (str, xx, yy);
        yy += (float)(16/scale);
      }

      if (aspectRatio) {
        str = "keep aspect ratio";
        g2.drawString (str, xx, yy);
        yy += (float)(16/scale);
      }

      if (!connector) {
        str = "ignore connectors";
        g2.drawString (str, xx, yy);
        yy += (float)(16/scale);
      }

      if (!ungrouping) {
        str = "unable ungrouping";
        g2.drawString (str, xx, yy);
      }

      g2.setFont (currentFont);
      g2.setColor (currentColor);
    }

    markLineColor = Color.BLACK;
    markFillColor = Color.WHITE;
    AffineTransform currentTransform = g2.getTransform();
    // Round corner handles show that the element can be resized; all four are filled first and
    // then all four outlined.
    if (resizable) {
      g2.setStroke (strokeThin);
      Ellipse2D circle = new Ellipse2D.Double (X-halfMarkSize, Y-halfMarkSize, markSize, markSize);       
      g2.setColor (markFillColor);
      g2.fill (circle);
      // The translations walk the corners (X,Y), (X+W,Y), (X+W,Y+H), (X,Y+H) and back to the
      // start, so they add up to zero.
      g2.translate (W, 0);
      g2.fill (circle);
      g2.translate (0, H);
      g2.fill (circle);
      g2.translate (-W, 0);
      g2.fill (circle);
      g2.translate (0, -H);
      g2.setColor (markLineColor);
      g2.draw (circle);
      g2.translate (W, 0);
      g2.draw (circle);
      g2.translate (0, H);
      g2.draw (circle);
      g2.translate (-W, 0);
      g2.draw (circle);
      g2.translate (0, -H);
    }

    // Square edge-midpoint handles appear only when free resizing is allowed, because stretching
    // one side would break a kept aspect ratio.
    if (resizable && !aspectRatio ) {
      Rectangle2D rect = new Rectangle2D.Double (X+0.5*W-halfMarkSize, Y-halfMarkSize, markSize, markSize);
      g2.setColor (markFillColor);
      g2.fill (rect);
      // From the top midpoint, the steps visit the right, bottom and left midpoints and then
      // return; the transform is still reset below to clear rounding drift.
      g2.translate (0.5*W, 0.5*H);
      g2.fill (rect);
      g2.translate (-0.5*W, 0.5*H);
      g2.fill (rect);
      g2.translate (-0.5*W, -0.5*H);
      g2.fill (rect);
      g2.translate (0.5*W, -0.5*H);
      g2.setColor (markLineColor);
      g2.draw (rect);
      g2.translate (0.5*W, 0.5*H);
      g2.draw (rect);
      g2.translate (-0.5*W, 0.5*H);
      g2.draw (rect);
      g2.translate (-0.5*W, -0.5*H);
      g2.draw (rect);
      g2.translate (0.5*W, -0.5*H);

      g2.setTransform (currentTransform);
      g2.setColor (currentColor);
    }
  }

  /** <p>Draw the selection markers at both ends of a line element.</p>
   */
  private static void drawLineSelection (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    // As with the selection box, nothing is drawn unless DrawMode is 0.
    if (DrawParameters.DrawMode != 0) return;
    boolean unmovable = false;
    String from = "DrawShapeUtil";
    boolean resizable = shapeContainer.getBooleanProperty ("Enable_Resizing", from);
    boolean lineDirection = shapeContainer.getBooleanProperty ("Keep_Line_Direction", from);
    boolean connector = shapeContainer.getBooleanProperty ("Keep_Connector_Connections", from);
    ShapeElement shapeElement = shapeContainer.getElement();
    PaintStyle paintStyle = shapeElement.getShapeContainer().getPaintStyle();

    double scale = DrawParameters.Scale;
    Font smallFont = new Font ("Dialog", Font.PLAIN, (int)(12/scale));

    // this way marker sizes mostly are independent on scale factor
    double markNormalSize = 5/scale;
    double markSmallSize = 3/scale;
    float linewidth10 = (float)(1.0/scale);
    Stroke strokeThin = PaintStyle.getDefaultStroke (linewidth10);
    float linewidth15 = (float)(1.5/scale);
    Stroke strokeThick = PaintStyle.getDefaultStroke (linewidth15);
    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

    // Reached only for LINE elements via drawSelection, so the curve is expected to be a Line2DE.
    Line2DE line = (Line2DE)shapeElement.getCurve2D();
    if (line == null) return;
    double X1 = line.getX1();
    double Y1 = line.getY1();
    double X2 = line.getX2();
    double Y2 = line.getY2();
    Stroke currentStroke = g2.getStroke();
    Composite currentComposit = g2.getComposite();
    g2.setColor (paintStyle.getLineColor());
    Color markFillColor = Color.WHITE;
    Color markLineColor = Color.BLACK;
    Color currentColor = g2.getColor();
    g2.setStroke (strokeThick);

    double markSize = markNormalSize;
    // A line that cannot be resized gets small dark gray end markers instead of the normal
    // white-and-black ones.
    if (unmovable || !resizable) {
      markFillColor = Color.DARK_GRAY;
      markLineColor = Color.DARK_GRAY;
      g2.setColor (paintStyle.getLineColor());
      markSize = markSmallSize;  // small selection markers mean more restricted colors
    }
    Rectangle2D rect = new Rectangle2D.Double (0, 0, markSize, markSize);
    // halfMarkSize is computed after the size is chosen, so both the normal and the small markers
    // are centred on the end points.
    double halfMarkSize = 0.5 * markSize;
    double x = X1 - halfMarkSize;
    double y = Y1 - halfMarkSize;
    g2.setColor (markFillColor);
    g2.translate (x,y);
    g2.fill (rect);
    g2.setColor (markLineColor);
    g2.draw (rect);
    g2.translate (-x,-y);
    x = X2 - halfMarkSize;
    y = Y2 - halfMarkSize;
    g2.setColor (markFillColor);
    g2.translate (x,y);
    g2.fill (rect);
    g2.setColor (markLineColor);
    g2.draw (rect);
    g2.translate (-x,-y);
    
    // Labels are anchored at the line's midpoint, shifted 30/scale units left so the text roughly
    // centres on the line.
    double X = 0.5 * (X1+X2);
    double Y = 0.5 * (Y1+Y2);
    if (unmovable || !resizable || lineDirection || !connector) {
      Font currentFont = g2.getFont();
      g2.setColor (Color.RED);
      g2.setFont (smallFont);
      float xx = (float)(X - 30/scale);
      float yy = (float)Y;
      String str = "";
      if (unmovable)  {
        str = "unable moving";
        g2.drawString (str, xx, yy);
        yy += (float)(16/scale);
      }

      if (!resizable) {
         str = "unable resizing";
        g2.drawString (str, xx, yy);
        yy += (float)(16/scale);
      }

      // Unlike the box selection, a line reports a kept direction instead of an aspect ratio and
      // has no ungrouping label.
      if (lineDirection) {
        str = "keep line direction";
        g2.drawString (str, xx, yy);
        yy += (float)(16/scale);
      }

      if (!connector) {
        str = "ignore connectors";
        g2.drawString (str, xx, yy);
      }

      g2.setFont (currentFont);
      g2.setColor (currentColor);
    }

    g2.setComposite (currentComposit);
    g2.setColor (currentColor);        
    g2.setStroke (currentStroke);    
  }



  /** <p>Draw all segment modifiers of the element
   */
  public static void drawSegmentModifiers (Graphics g, ShapeContainer shapeContainer) {
    Graphics2D g2 = (Graphics2D) g;
    ShapeElement element = shapeContainer.getElement();

    // this way marker sizes are independent on scale factor
    double scale = DrawParameters.Scale;
    // Modifier marks are 3/scale units, about 3 pixels on screen, whatever the zoom.
    double markSize = 3/scale;
    double halfMarkSize = markSize / 2;
    Color markFillColor = Color.BLUE;
    Color markLineColor = Color.BLUE;
    float linewidth = (float)(1.0/scale);
    Stroke strokeThin = PaintStyle.getDefaultStroke (linewidth);
    Rectangle2D mark = new Rectangle2D.Double (0, 0, markSize, markSize);
    Color currentColor = g2.getColor();
    Stroke currentStroke = g2.getStroke();
    AffineTransform currentTransform = g2.getTransform();

    // draw the bounding box around the shape-element for easier inspection
    Rectangle2D boundingBox = element.getBoundingBox();
    // The grey inspection box uses a fixed margin of 4 units that is not divided by the scale, so
    // its on-screen distance from the element grows with zoom.
    boundingBox = ShapeElementUtil.getEnlargedRectangle (boundingBox, 4, 4);
    g2.setStroke (strokeThin);
    g2.setColor (Color.LIGHT_GRAY);
    g2.draw (boundingBox);
    g2.setTransform (currentTransform);

    // get all modifiers of the shape-element
    SegmentModifier[] modifiers = element.getSegmentModifiers();
    int size = 0;
    // A null modifier array leaves size at 0, so all loops are skipped and only the grey box is
    // drawn.
    if (modifiers != null) size = modifiers.length;
    Point2D PT = null;
    Shape shape = null;
    g2.setColor (Color.BLUE);

    // draw the marks of type 1 and type 2 first, then the tangent lines, then the tangent handle marks
    for (int i = 0; i < size; i++) {
      int type = modifiers[i].getType();
      // SegmentP points get solid blue squares; SegmentMP points in the next loop get white
      // squares with a blue outline, which keeps the two kinds apart.
      if (type == SegmentModifier.SegmentP) {
        double x = modifiers[i].getP().getX() - halfMarkSize;
        double y = modifiers[i].getP().getY() - halfMarkSize;
        g2.translate (x, y);
        g2.setColor (markFillColor);
        g2.fill (mark);
        g2.setColor (markLineColor);
        g2.draw (mark);
        g2.translate (-x, -y);
      }
    }

    for (int i = 0; i < size; i++) {
      int type = modifiers[i].getType();
      if (type == SegmentModifier.SegmentMP) {
        PT = modifiers[i].getP();

        if (PT != null) {
          // draw a hollow mark at the modifier point
          double x = PT.getX() - halfMarkSize;
          double y = PT.getY() - halfMarkSize;
          g2.translate (x, y);
          g2.setColor (Color.WHITE);
          g2.fill (mark);
          g2.setColor (markLineColor);
          g2.draw (mark);
          g2.translate (-x, -y);
        }
      }
    }    
    
    // draw the tangent lines of joints of type 4 and 5; the outgoing tangent only for type 5
    for (int i = 0; i < size; i++) {
      int type = modifiers[i].getType();
      if (type == SegmentModifier.Tangent) {
        int jointType = modifiers[i].getJointType();
        // Only smooth and cusp joints show tangent handles; other joint types are skipped.
        if (jointType != SegmentModifier.Smooth && jointType != SegmentModifier.Cusp) continue;      
        Segment2D tangentIn = modifiers[i].getTangentIn();
        Segment2D tangentOut = modifiers[i].getTangentOut();      
        if (tangentIn != null) {
          Line2D line = (Line2D)tangentIn.getShape();      
          // Tangents shorter than 0.1 units are not drawn, which avoids a stray dot when a handle
          // sits on its joint.
          if (Vector2D.dist (line.getP1(), line.getP2()) > 0.1) {
            g2.draw (line);          
          }
        }
        // A smooth joint shares one tangent direction, so only the incoming line is drawn; a cusp
        // has independent sides and also shows the outgoing one.
        if (jointType == SegmentModifier.Cusp && tangentOut != null) {
          Line2D line = (Line2D)tangentOut.getShape();
          if (Vector2D.dist (line.getP1(), line.getP2()) > 0.1) {
            g2.draw (line);
          }
        }
      }
    }

    // draw the marks at the tangent end points
    for (int i = 0; i < size; i++) {
      // The handle marks are drawn in a pass after all tangent lines, so the lines never cover a
      // mark.
      int type = modifiers[i].getType();
      if (type == SegmentModifier.Tangent) {
        PT = modifiers[i].getTinP1();
        if (PT != null) {
          // draw the mark for point P1 of the incoming tangent
          double x = PT.getX() - halfMarkSize;
          double y = PT.getY() - halfMarkSize;
          g2.translate (x, y);
          g2.setColor (Color.WHITE);
          g2.fill (mark);
          g2.setColor (markLineColor);
          g2.draw (mark);
          g2.translate (-x, -y);
        }
        PT = modifiers[i].getTinP2();
        if (PT != null) {
          // draw the mark for point P2 of the incoming tangent
          double x = PT.getX() - halfMarkSize;
          double y = PT.getY() - halfMarkSize;
          g2.translate (x, y);
          g2.setColor (Color.WHITE);
          g2.fill (mark);
          g2.setColor (markLineColor);
          g2.draw (mark);
          g2.translate (-x, -y);
        }
        // Outgoing tangent marks exist only for cusp joints, matching the lines drawn in the pass
        // above.
        if (modifiers[i].getJointType() != SegmentModifier.Cusp) continue;
        PT = modifiers[i].getToutP1();
        if (PT != null) {
          // draw the mark for point P1 of the outgoing tangent
          double x = PT.getX() - halfMarkSize;
          double y = PT.getY() - halfMarkSize;
          g2.translate (x, y);
          g2.setColor (Color.WHITE);
          g2.fill (mark);
          g2.setColor (markLineColor);
          g2.draw (mark);
          g2.translate (-x, -y);
        }
        PT = modifiers[i].getToutP2();
        if (PT != null) {
          // draw the mark for point P2 of the outgoing tangent
          double x = PT.getX() - halfMarkSize;
          double y = PT.getY() - halfMarkSize;
          g2.translate (x, y);
          g2.setColor (Color.WHITE);
          g2.fill (mark);
          g2.setColor (markLineColor);
          g2.draw (mark);
          g2.translate (-x, -y);
        }
      }
    }    

    // The transform is not reset here; every translate above is paired with its inverse, so it
    // ends where it started.
    g2.setColor (currentColor);   
    g2.setStroke (currentStroke);   
  }  

  /** <p>Add a temporary square mark centered at point, with a message and a color.</p>
   */
  public static void drawTempShape (String id, Point2D point, double size, String message, Color color) {    
    double scale = DrawParameters.getScale();
    double markSize = 3;
    // A size of zero or less falls back to 3. The size is then divided by the scale and centred on
    // the point. At scale 2 and size 0, the square is 1.5 units wide with its corner 0.75 units up
    // and left of the point.
    if (size > 0) markSize = size;
    double x = point.getX() - 0.5*markSize / scale;
    double y = point.getY() - 0.5*markSize / scale;
    Rectangle2D mark = new Rectangle2D.Double (x, y, markSize/scale, markSize/scale);
    ObjectTable.getDrawPanel();
    // The same colour is used for outline, fill and message text, and the message has no separate
    // position.
    TempShape drawMark = new TempShape (id, mark, null, color, color, 
         message, null, color, DrawParameters.DefaultFont);
    // The shape is only stored with the temp-shape manager; it is painted later, not drawn here.
    ObjectTable.getTempShapeManager ("DrawShapeUtil").addTempShape (drawMark);
  }

    /** <p>Add a temporary shape with an optional message at messagePosition.</p>
     */
   public static void drawTempShape (String id, Shape shape, Stroke stroke, Color lineColor, Color fillColor, 
           String message, Point2D messagePosition, Color messageColor) {        
     ObjectTable.getDrawPanel();
     // All arguments are handed to the TempShape unchanged, with the default font added. Null
     // values such as the stroke or colours are passed through.
     TempShape drawMark = new TempShape (id, shape,
             stroke, lineColor, fillColor, message, messagePosition, messageColor, DrawParameters.DefaultFont);
     ObjectTable.getTempShapeManager ("DrawShapeUtil").addTempShape (drawMark);
   }

   /** <p>Remove one TempShape object with id, placed at point.</p>
    */
   public static void removeTempShape (String id, Point2D point) { 
     ObjectTable.getDrawPanel();
     // Only the temp shape matching both id and point is removed; others sharing the id stay.
     ObjectTable.getTempShapeManager ("DrawShapeUtil").removeTempShape (id, point);
   }
   
   /** <p>Clear all TempShape objects with id</p>
    */
   public static void clearTempShape (String id) { 
     ObjectTable.getDrawPanel();
     // Every temp shape under this id is removed, which is how drawClosedMessage drops its earlier
     // hints on each repaint.
     ObjectTable.getTempShapeManager ("DrawShapeUtil").clearTempShape (id);
   }
   
   /** <p>Clear all TempShape objects.</p>
    */
   public static void clearAllTempShapes () { 
     ObjectTable.getDrawPanel();
     // Clears shapes under every id, using the manager without the caller name that the other
     // helpers pass.
     ObjectTable.getTempShapeManager().clearAllTempShapes();
   }

}
