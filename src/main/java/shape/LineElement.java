package shape;

import DrawTop.Command;

import daltaRa.Line2DE;
import daltaRa.Vector2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// ********************************************************************************
// ********************************************************************************
// Class for handling dynamic lines
//
// The dynamic line is a line during modification
// ********************************************************************************
// ********************************************************************************
/**
 * Line segment.
 */
public class LineElement extends ShapeElement {
    int debug=0;

    /**
     * get the shape unique id for this shape object type
     */
    public int getTypeE() {
       // The value 51 is one of the connector types accepted by Connection.isConnectorType.
       return Command.LINE;
    }

    /**
     * get the shape unique id for this shape object type
     */
    public String getShapeIdString() {
       return "Line";
    }

    /**
     * Creates the text area.
     * All shapes that inherit ShapeElement can have a text area.
     * This method can be overridden in the derived classes to create the area.
     */
    public Rectangle2D createTextArea() {
       return null;
    }

    /**
     * Returns an array with all modifiers that makes the shape modifiable.
     * The modifiers are often marked as small rectangles or marks to make them
     * visible for the user.
     */
    public SegmentModifier[] getSegmentModifiers() {
       // Returns an empty array, never null, so a line offers no modifiers.
       SegmentModifier[] modifiers = new SegmentModifier[0];
       return modifiers;
    }

    /**
     * Returns an array with all points that half the task of the modifiers.
     * The modifiers are often marked as small rectangles or marks to make them
     * visible for the user.
     */
    public Point2D[] getModifierPTs() {
       Point2D[] modifiers = new Point2D[0];;
       return modifiers;
    }
    /**
     * a mouse was pressed to start shape.
     */
    public void mouseStart( int ctrl, Point2D startPoint ) {
       super.mouseStart( ctrl, startPoint);
       // Assigned after the super call, so this point is the one kept.
       this.startPoint = startPoint;
    }

    /**
     * create the shape from a rectangle.
     */
    public void create( Rectangle2D boundingBox ) {
    }


    /**
     * Create line shape from two points.
     *
     * @param startPoint first point of the line.
     * @param currentPoint second point of the line.
     */
    public void create( Point2D startPoint, Point2D currentPoint) {
       curve2D = new Line2DE( startPoint, currentPoint);
    }

    /**
     * Create line shape from polygon.
     */
    public void create( Point2D[] points ) {
    }

    /**
     * Move only one end point to a current PT.
     * This method is only used in dynamically created line segments.
     *
     * @param ctrl      equal to 0 if no control key is pressed.
     *                  equal to 2 if control key is pressed.
     *                  This can give another behavior of the movement.
     * @param movePtIndex the line end point to move.
     * @param currentPoint the new point for start or end point.
     */
    public void moveEndPoint( int ctrl, int movePtIndex, Point2D currentPoint) {
        // Checked before setChangeCode, so when resizing is disabled the line and the container's
        // change code stay as they were.
        boolean resizable = shapeContainer.getBooleanProperty("Enable_Resizing", "LineElemrent");
        if(resizable == false)
            return;

        // This overrides any ctrl passed in and forces the move onto the line's own direction.
        boolean keep_line_direction = shapeContainer.getBooleanProperty("Keep_Line_Direction", "LineElemrent");
        if (keep_line_direction) ctrl=3;

        getShapeContainer().setChangeCode(4);
        Line2DE line = (Line2DE)curve2D;
        // The length is taken before anything moves, so ctrl 4 keeps the old length. For example,
        // a line from (0,0) to (3,4) gives r = 5.
        double r = line.getCurveLength(0, 1); // radius of circle

        // Index 0 moves P1, and any other value moves P2. The other end stays fixed.
        if (movePtIndex == 0) {
            Point2D p1 = line.getP1();     // old start point.
            Point2D newP1 = currentPoint;  // new start point.
            // Modes 1 and 2 constrain the new point relative to the fixed end.
            if (ctrl==1 || ctrl==2){
                newP1 = DiscreteAngledLine.getControlledPT(0., 90., line.getP2(), newP1);
            }
            // Mode 3 changes only the length and keeps the direction.
            if (ctrl==3){
                newP1 = getPointOnLine(line, newP1);
            }
            // Mode 4 changes only the direction and keeps the length r.
            if (ctrl==4){
                newP1 = getPointOnCircle(r, line.getP2(), newP1);
            }
            // A move that would leave the line 1 unit long or shorter is ignored, and the old
            // points are kept.
            double len = Vector2D.dist(newP1 , line.getP2());
            if( len > 1. )          // length must be > 0
                line.setData(newP1, line.getP2());
        } else {
             Point2D p2 = line.getP2(); // old end point
             Point2D newP2 = currentPoint;      // new end point.
             if (ctrl==1 || ctrl==2){
                   newP2 = DiscreteAngledLine.getControlledPT(0., 90., line.getP1(), newP2);
             }
            if (ctrl==3){
                newP2 = getPointOnLine(line, newP2);
            }
            if (ctrl==4){
                newP2 = getPointOnCircle(r, line.getP1(), newP2);
            }
             // Same minimum length rule as for the start point.
             double len = Vector2D.dist(newP2 , line.getP1());
             if( len > 1.) // length must be > 0
                 line.setData(line.getP1(), newP2);
        }
    }

    /**
     * Move only one line end point.
     * This method is only used in dynamically created line segments.
     *
     * @param ctrl      equal to 0 if no control key is pressed.
     *                  equal to 2 if control key is pressed.
     *                  This can give another behavior of the movement.
     * @param movePtIndex the line end point to move.
     * @param oldPoint old position of the selected modifier.
     * @param currentPoint new position of the selected modifier.
     */
    public void moveEndPoint( int ctrl, int movePtIndex, Point2D oldPoint, Point2D currentPoint) {

        boolean resizable = shapeContainer.getBooleanProperty("Enable_Resizing", "LineElemrent");
        if(resizable == false)
            return;

        boolean keep_line_direction = shapeContainer.getBooleanProperty("Keep_Line_Direction", "LineElemrent");
        if (keep_line_direction) ctrl=3;

        getShapeContainer().setChangeCode(4);
        // The end point moves by the mouse displacement instead of jumping to the cursor. For
        // example, a mouse move from (10,10) to (13,6) shifts P1 from (0,0) to (3,-4).
        double moveX = currentPoint.getX() - oldPoint.getX();
        double moveY = currentPoint.getY() - oldPoint.getY();
        Line2DE line = (Line2DE)curve2D;
        double r = line.getCurveLength(0, 1); // radius of circle

        if (movePtIndex == 0) {
            Point2D p1 = line.getP1();     // old start point.
            Point2D newP1 = new Point2D.Double( p1.getX() + moveX, p1.getY() + moveY);
            if (ctrl==1 || ctrl==2){
                newP1 = DiscreteAngledLine.getControlledPT(0., 90., line.getP2(), newP1);
            }
            if (ctrl==3){
                newP1 = getPointOnLine(line, newP1);
            }
            if (ctrl==4){
                newP1 = getPointOnCircle(r, line.getP2(), newP1);
            }
            double len = Vector2D.dist(newP1 , line.getP2());
            if( len > 1. )          // length must be > 0
                line.setData(newP1, line.getP2());
        } else {
            Point2D p2 = line.getP2(); // old end point
            Point2D newP2 = new Point2D.Double( p2.getX() + moveX, p2.getY() + moveY);
            if (ctrl==1 || ctrl==2){
                newP2 = DiscreteAngledLine.getControlledPT(0., 90., line.getP1(), newP2);
            }
            if (ctrl==3){
                newP2 = getPointOnLine(line, newP2);
            }
            if (ctrl==4){
                newP2 = getPointOnCircle(r, line.getP1(), newP2);
            }
            double len = Vector2D.dist(newP2 , line.getP1());
            if( len > 1.) // length must be > 0
                line.setData(line.getP1(), newP2);
        }
    }

    // projects the point onto the line through the current line
    private Point2D getPointOnLine(Line2DE line, Point2D point){
        Point2D P1 = line.getP1();
        // The tangent at parameter 0 gives the line direction, and the result lies on the infinite
        // line through P1. For the line (0,0) to (10,0), the point (4,3) maps to (4,0). A negative
        // projection gives a point behind P1.
        Vector2D tangentVec = line.getTangent(0);
        Vector2D unitVec = Vector2D.unitVector(tangentVec);
        Vector2D vec = Vector2D.sub(point, P1);
        double sprod = Vector2D.sproduct(unitVec, vec);
        Vector2D newVec = Vector2D.multiply(sprod, unitVec);
        Point2D newPT = new Point2D.Double(P1.getX()+newVec.getX(), P1.getY()+newVec.getY());
        return newPT;
    }

    // projects the point onto the circle with radius r around origin
    private Point2D getPointOnCircle(double r, Point2D  origin, Point2D point){
        // This keeps the direction from origin to point and sets the distance to r. With origin
        // (0,0), r = 5 and point (6,8), the result is (3,4).
        Vector2D vec = Vector2D.sub(point, origin);
        Vector2D unitVec = Vector2D.unitVector(vec);
        Vector2D newVec = Vector2D.multiply(r, unitVec);
        Point2D newPT = new Point2D.Double(origin.getX()+newVec.getX(), origin.getY()+newVec.getY());
        return newPT;
    }

    /**
     * Modify.
     * This method is only used in dynamically created line segments.
     *
     * @param ctrl      equal to 0 if not MetaDown (Mouse pressed) event.
     *                  equal to 1 if MetaDown (Mouse pressed) event.
     * @param startPT position for the actual modifier.
     * @param currentPoint   this is where the mouse points at the moment.
     */
    public void modify( int ctrl, Point2D startPT, Point2D currentPoint ) {
    }

    public void modifyPoint( Point2D point, String command) {
    }

    /**
     * Make a deep copy of the shape element.
     * @return the copy.
     */
    public Object clone() {
        // Only curve2D is carried over. All other state in the copy is what the no-argument
        // constructor gives.
        LineElement shapeElement = new LineElement();
        Line2DE curve = (Line2DE)curve2D.clone();
        shapeElement.setCurve2D( curve);
        return shapeElement;
    }

    /**
     * Get text description of object.
     */
    public String toString(){
        String text = "";
        if( curve2D == null) {
            text += "Line: not defined";
            return text;
        }
        Line2DE line = (Line2DE)curve2D;
        // Coordinates are cut to int, which truncates toward zero: 7.9 prints as 7 and -2.7 prints
        // as -2.
        text += "Line: start=(" + String.valueOf( (int) line.getX1())
        + "," + String.valueOf( (int) line.getY1()) + ")"
        + " end=(" + String.valueOf( (int) line.getX2()) + ","
        + String.valueOf( (int) line.getY2()) + ")";
        return text;
    }
}
