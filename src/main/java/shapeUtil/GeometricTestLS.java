/*
 * Interactive test harness that listens for mouse events on the shared listener panel and draws
 * the results of geometric queries as temporary shapes under the "geomTest" key. start must be
 * called to register the listeners and switch auto-align off, and end must be called to remove
 * them and restore the saved auto-align flag. The mode field picks the query. The normal,
 * nearest-point and projection modes follow the cursor on mouse moves. The intersection,
 * normals-between-shapes and shortest-line-between-shapes modes run on press and drag, and
 * intersection also on release, using the current selection. Every draw method clears earlier temp
 * shapes first. The between-shapes modes pair the first selected container with its nearest
 * neighbour through getClosestShapes.
 */
package shapeUtil;

import DrawTop.DrawParameters;
import DrawTop.ListenerPanel;
import DrawTop.ObjectTable;

import daltaRa.CrossCurvePT;
import daltaRa.Curve2D;
import daltaRa.Curve2DUtil;
import daltaRa.CurvePT;
import daltaRa.Vector2D;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import shape.DrawShapeUtil;
import shape.ShapeContainer;
import shape.ShapeElementUtil;

import util.ContainerManager;
import util.Util;

/**
 *  Test the geometric functions 
 */
public class GeometricTestLS implements MouseListener, MouseMotionListener {

    /**
     * Current query, one of the six mode constants below. setMode stores any int without checking
     * it. A value matching no constant makes every handler draw nothing, though each handler still
     * repaints.
     */
    int mode = NormalLinesFromMouse_Mode;

    /**
     * Value of DrawParameters.AUTO_ALIGN captured by start, so that end can put back whatever
     * setting was active before the test began.
     */
    boolean autoAlign = false;

    /**
     * Mode codes 1 to 6, compared by value with == in the mouse handlers.
     */
    public static int NormalLinesFromMouse_Mode = 1;
    public static int ShortestLineFromMouse_Mode = 2;
    public static int ProjectionLinesFromMouse_Mode = 3;
    public static int IntersectionPts_Mode = 4;
    public static int NormalLinesBetweenShapes_Mode = 5;
    public static int ShortestLineBetweenShapes_Mode = 6;

    /**
     * Debug levels: a value above 0 prints trace lines. drawIntersectionPts_debug needs a value
     * above 1 for its per-pair trace. drawShortestLinesBetweenShapes_debug is 1, so the
     * shortest-line methods print their NormalsInfo lists on every press and drag.
     */
    public static int GeometricTestLS_debug = 0;
    public static int drawNormalLines_debug = 0;
    public static int drawShortestLine_debug = 0;
    public static int drawProjectionLines_debug = 0;
    public static int drawIntersectionPts_debug = 0;
    public static int drawNormalLinesBetweenShapes_debug = 0;
    public static int drawShortestLinesBetweenShapes_debug = 1;

    public GeometricTestLS() {
    }

    /**
     * Attaches this object as both mouse and motion listener on the panel from ObjectTable. It
     * must be paired with a later call to end, which detaches it.
     */
    public void start() {
        int debug = GeometricTestLS_debug;
        if (debug > 0)
            System.out.println(" - GeometricTestLS start");

        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        listenerPanel.addMouseListener(this);
        listenerPanel.addMouseMotionListener(this);	

        // The current flag is saved before being forced to false, so auto-align does not act while
        // the test is running, and end can restore the user's choice.
        autoAlign = DrawParameters.AUTO_ALIGN;
        DrawParameters.AUTO_ALIGN = false;		
    }

    /**
     * Undoes start: removes both listeners and writes back the AUTO_ALIGN value saved by start.
     */
    public void end() {
        int debug = GeometricTestLS_debug;
        if (debug > 0)
            System.out.println(" - GeometricTestLS end");

        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        listenerPanel.removeMouseListener(this);
        listenerPanel.removeMouseMotionListener(this);

        DrawParameters.AUTO_ALIGN = autoAlign;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A press triggers only the selection-based modes. The cursor modes ignore presses because
     * they react to mouseMoved instead.
     */
    public void mousePressed(MouseEvent e) {
        int debug = GeometricTestLS_debug;
        if (debug > 0) System.out.println("** GeometricTestLS mousePressed");
        if (mode == IntersectionPts_Mode) drawIntersectionPTs();
        if (mode == NormalLinesBetweenShapes_Mode) drawNormalLinesBetweenShapes();
        if (mode == ShortestLineBetweenShapes_Mode) drawShortestLinesBetweenShapes();
        ObjectTable.getDrawPanel().repaint("GeometricTestLS");
    }
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    /**
     * A drag reruns the same three selection-based queries on every motion event, so the drawing
     * follows any change to the shapes made while dragging.
     */
    public void mouseDragged(MouseEvent e) {
        int debug = GeometricTestLS_debug;
        if (debug > 0) System.out.println("** GeometricTestLS mouseDragged");
        if (mode == IntersectionPts_Mode) drawIntersectionPTs();
        if (mode == NormalLinesBetweenShapes_Mode) drawNormalLinesBetweenShapes();
        if (mode == ShortestLineBetweenShapes_Mode) drawShortestLinesBetweenShapes();
        ObjectTable.getDrawPanel().repaint("GeometricTestLS");
    }
    /**
     * Cursor modes work in drawing coordinates, so the pixel position is divided by the current
     * scale. For example, at scale 2.0 the pixel (100, 40) becomes the point (50, 20).
     */
    public void mouseMoved(MouseEvent e) {
        int debug = GeometricTestLS_debug;
        if (debug > 0) System.out.println("** GeometricTestLS mouseMoved mode=" + mode);

        double scale = DrawParameters.getScale();
        double X = e.getX() / scale;
        double Y = e.getY() / scale;
        Point2D point = new Point2D.Double(X,Y);

        if (mode == NormalLinesFromMouse_Mode)
            drawNormalPTs(point);
        if (mode == ShortestLineFromMouse_Mode)
            drawNearestPT(point);
        if (mode == ProjectionLinesFromMouse_Mode)
            drawProjectionPTs(point);

        ObjectTable.getDrawPanel().repaint("GeometricTestLS");

    }
    /**
     * A release refreshes only the intersection points. The other press/drag modes keep whatever
     * the last press or drag drew.
     */
    public void mouseReleased(MouseEvent e) {
        int debug = GeometricTestLS_debug;
        if (debug > 0) System.out.println("** GeometricTestLS mouseMoved mode=" + mode);
        if (mode == IntersectionPts_Mode) drawIntersectionPTs();
        ObjectTable.getDrawPanel().repaint("GeometricTestLS");
    }

    /**
     * For every single shape in the container manager, asks Curve2DUtil for the feet of the
     * normals dropped from the point onto that curve. It draws a radius-3 dot at each foot and a
     * red line from the cursor to it, so one curve can yield several lines.
     */
    protected void drawNormalPTs(Point2D point) {
        // Clearing and repainting first leaves only the results for the current cursor position on
        // screen.
        DrawShapeUtil.clearTempShape("geomTest");
        ObjectTable.getDrawPanel().repaint();

        ContainerManager containerManager = ObjectTable.getContainerManager();
        ShapeContainer[] shapeContainers = containerManager.getAllSigleShapeContainers(true);
        for (int i=0; i<shapeContainers.length; i++) {
            Curve2D curve2D = shapeContainers[i].getElement().getCurve2D();
            CurvePT[] curvePTs = Curve2DUtil.getNormalLines( point, curve2D);
            for (int j=0; j<curvePTs.length; j++) {
                Line2D line = new Line2D.Double(point,curvePTs[j].getP()); 
                DrawShapeUtil.drawTempShape("geomTest",curvePTs[j].getP(),3.0,"",Color.RED);
                DrawShapeUtil.drawTempShape("geomTest",line,null,Color.RED,null,"",null,Color.RED);
            }
        }
    }

    /**
     * Draws one line per curve, from the point to the single closest point that
     * Curve2DUtil.getShortestLine returns for that curve.
     */
    protected void drawNearestPT(Point2D point) {
        DrawShapeUtil.clearTempShape("geomTest");
        ObjectTable.getDrawPanel().repaint();

        ContainerManager containerManager = ObjectTable.getContainerManager();
        ShapeContainer[] shapeContainers = containerManager.getAllSigleShapeContainers(true);
        for (int i=0; i<shapeContainers.length; i++) {
            Curve2D curve2D = shapeContainers[i].getElement().getCurve2D();
            CurvePT curvePT = Curve2DUtil.getShortestLine(point,curve2D);
            Line2D line = new Line2D.Double(point,curvePT.getP()); 
            DrawShapeUtil.drawTempShape("geomTest",curvePT.getP(),3.0,"",Color.RED);
            DrawShapeUtil.drawTempShape("geomTest",line,null,Color.RED,null,"",null,Color.RED);
        }
    }

    /**
     * Casts lines from the point in four fixed directions and draws every hit
     * Curve2DUtil.getProjectionLines returns on each curve.
     */
    protected void drawProjectionPTs(Point2D point) {
        DrawShapeUtil.clearTempShape("geomTest");
        ObjectTable.getDrawPanel().repaint();

        ContainerManager containerManager = ObjectTable.getContainerManager();
        ShapeContainer[] shapeContainers = containerManager.getAllSigleShapeContainers(true);

        // The directions are 0, 45, 90 and 135 degrees. The diagonals are normalised, so (1,1)
        // becomes about (0.707, 0.707).
        Vector2D[] unitVec = new Vector2D[4];
        unitVec[0] = new Vector2D( 1, 0);
        unitVec[1] = Vector2D.unitVector(new Vector2D( 1, 1));
        unitVec[2] = new Vector2D( 0, 1);
        unitVec[3] = Vector2D.unitVector(new Vector2D( -1, 1));

        for (int i=0; i<shapeContainers.length; i++) {
            Curve2D curve2D = shapeContainers[i].getElement().getCurve2D();
            for (int j=0; j<unitVec.length; j++) {
                CurvePT[] curvePTs = Curve2DUtil.getProjectionLines(point, unitVec[j], curve2D);
                for (int k=0; k<curvePTs.length; k++) {
                    Line2D line = new Line2D.Double(point,curvePTs[k].getP()); 
                    DrawShapeUtil.drawTempShape("geomTest",curvePTs[k].getP(),3.0,"",Color.RED);
                    DrawShapeUtil.drawTempShape("geomTest",line,null,Color.RED,null,"",null,Color.RED);
                }
            }
        }
    }

    /**
     * Tests each selected container against every other container. Both are expanded into their
     * grouped single shapes, and a dot is drawn at each intersection point of each pair of curves.
     * If two containers are both selected, the pair is tested in both orders, so the same points
     * are drawn twice.
     */
    protected void drawIntersectionPTs() {
        int debug = drawIntersectionPts_debug;
        DrawShapeUtil.clearTempShape("geomTest");
        ObjectTable.getDrawPanel().repaint();

        ContainerManager containerManager = ObjectTable.getContainerManager();

        ShapeContainer[] selectedContainers = containerManager.getSelectedContainers();
        ShapeContainer[] containers = containerManager.getContainers();

        for (int i=0; i<selectedContainers.length; i++) {			
            for (int j=0; j<containers.length; j++) {
                // A selected container is never tested against itself; the match is by shape id,
                // not by reference.
                if (selectedContainers[i].getShapeId().equals( containers[j].getShapeId() ))
                    continue;					
                ShapeContainer[] selectedShapes = selectedContainers[i].getGroupedSingleShapeContainers();
                ShapeContainer[] shapes = containers[j].getGroupedSingleShapeContainers();

                for (int k=0; k<selectedShapes.length; k++) {
                    for (int l=0; l<shapes.length; l++) {
                        if (debug > 1)
                            System.out.println("**GeometricTestLS.drawIntersectionPTs,Curve1=" + 
                                               selectedShapes[k].getShapeId() + ",Curve2=" + 
                                               shapes[l].getShapeId() );
                        // The same single shape can appear in both grouped lists, so pairs with
                        // equal ids are skipped.
                        if (selectedShapes[k].getShapeId().equals(shapes[l].getShapeId()) )
                            continue;

                        Rectangle2D box1 = selectedShapes[k].getBoundingBox();
                        Rectangle2D box2 = shapes[l].getBoundingBox();					
                        // The bounding-box overlap test is a cheap filter. The more costly curve
                        // intersection runs only when the boxes of the two shapes intersect.
                        if( ShapeElementUtil.boxIntersectionCheck(box1,box2))
                        {
                            Curve2D curve1 = selectedShapes[k].getElement().getCurve2D();
                            Curve2D curve2 = shapes[l].getElement().getCurve2D();

                            CrossCurvePT[] crossPTs = Curve2DUtil.getIntersectionPts(curve1, curve2);
                            for (int n=0; n<crossPTs.length; n++) {
                                // Only getP1 of each CrossCurvePT is drawn, as a radius-3 red dot.
                                DrawShapeUtil.drawTempShape("geomTest",crossPTs[n].getP1(),3.0,"",Color.RED);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the nearest container to the first selection, then collects NormalsInfo results for
     * every pair of their single shapes. It maps each result's shape ids back to curves and turns
     * the curve parameters into lines. All lines are collected before any are drawn.
     */
    protected void drawNormalLinesBetweenShapes() {
        int debug = drawNormalLinesBetweenShapes_debug;
        String methodName = "GeometricTestLS.drawNormalsBetweenShapes";

        DrawShapeUtil.clearTempShape("geomTest");
        ObjectTable.getDrawPanel().repaint();

        // getNormalLinesBetweenSelectedCouple calls getClosestShapes again. Both calls read the
        // same container state, so the shape ids in the returned solutions belong to these two
        // groups.
        ShapeContainer[] containers = getClosestShapes();
        if (containers == null)  return;
        ShapeContainer[] selectedShapes = containers[0].getGroupedSingleShapeContainers();
        ShapeContainer[] targetShapes = containers[1].getGroupedSingleShapeContainers();
        Vector normals = getNormalLinesBetweenSelectedCouple();
        int size = normals.size();
        int id=0;
        Vector normalLines = new Vector();
        for (int i=0; i<size; i++) {
            Curve2DUtil.NormalsInfo solution = (Curve2DUtil.NormalsInfo) normals.get(i);
            String shapeId1 = solution.shapeIds[0];
            String shapeId2 = solution.shapeIds[1];
            Curve2D selectedCurve = null, targetCurve = null;
            // Linear search by id: shapeIds[0] is looked up in the selected group and shapeIds[1]
            // in the target group. If ids repeat, the last match wins.
            for (int j=0; j<selectedShapes.length; j++)
            {
                if ( shapeId1.equals( selectedShapes[j].getShapeId() ) )
                {
                    selectedCurve = selectedShapes[j].getElement().getCurve2D();						
                }
            }
            for (int j=0; j<targetShapes.length; j++) {
                if ( shapeId2.equals( targetShapes[j].getShapeId() ) )
                {
                    targetCurve = targetShapes[j].getElement().getCurve2D();
                }
            }
            // A single unmatched id stops the whole method. Because drawing happens after this
            // loop, lines already collected for earlier solutions are not drawn either.
            if (selectedCurve == null || targetCurve == null) {
                System.out.println("*** " + methodName + 
                                   " Error selectedCurve or targetCurve equals null");
                return;
            }

            // A Solution gives one parameter pair: t[0] on the selected curve and t[1] on the target
            // curve.
            if (solution.type == Curve2DUtil.NormalsInfo.Solution) {
                Point2D p1 = selectedCurve.getP( solution.t[0] );
                Point2D p2 = targetCurve.getP( solution.t[1] ); 
                Line2D line = new Line2D.Double(p1,p2);
                normalLines.add(line);
                id++;
            }
            // An IntervalSolution gives parameter ranges, laid out as interval = {start1, end1, start2, end2}.
            // Only index 1, the midpoint, is drawn. For example, {0.2, 0.6, 0.1, 0.3} gives t1 =
            // 0.4 and t2 = 0.2.
            if (solution.type == Curve2DUtil.NormalsInfo.IntervalSolution) {
                // Start, midpoint and end are computed for each range, but the loop below reads
                // only the midpoint at index 1.
                double[] t1 = new double[3];
                double[] t2 = new double[3];
                t1[0] = solution.interval[0];
                t1[1] = ( 0.5 * (solution.interval[0] + solution.interval[1]) );
                t1[2] = solution.interval[1];
                t2[0] = solution.interval[2];
                t2[1] = 0.5 * ( solution.interval[2] + solution.interval[3] );
                t2[2] = solution.interval[3];

                for (int n=1; n<2; n++) {
                    Point2D p1 = selectedCurve.getP( t1[n] );
                    Point2D p2 = targetCurve.getP( t2[n] ); 
                    Line2D line = new Line2D.Double(p1,p2);
                    normalLines.add(line);
                    id++;				
                }
            }					
        }

        int  linesSize = normalLines.size();
        if (debug > 0)
            System.out.println("**" + methodName + " Vector normalLines  linesSize=" + linesSize);
        // A line shorter than 0.0001 means the two curves meet at that spot. It is drawn as a dot
        // instead of a zero-length line. For example, endpoints 0.00005 apart give a dot.
        for (int i=0; i<linesSize; i++) {
            Line2D line = (Line2D)normalLines.get(i);
            double len = Vector2D.dist(line.getP1(),line.getP2());
            if (len > 0.0001 )
                DrawShapeUtil.drawTempShape("geomTest",line,null,Color.red,null,"",null,Color.red);
            else
                DrawShapeUtil.drawTempShape("geomTest",line.getP1(),3.0,"",Color.RED);
        }
    }

    /**
     * Runs Curve2DUtil.getNormalLinesBetweenShapes on every pairing of a single shape from the
     * selected group with one from the nearest group. Each call is passed both curves and their
     * shape ids, and all returned NormalsInfo entries are concatenated into one Vector. If there
     * is no closest pair, an empty Vector is returned.
     */
    protected Vector getNormalLinesBetweenSelectedCouple() {
        int debug = drawNormalLinesBetweenShapes_debug;		
        String methodName = "GeometricTestLS.getNormalsBetweenShapes";
		
        if (debug > 0)
            System.out.println("\n*** " + methodName + "-1 start ***");

        Vector normals = new Vector();		
        Vector normalLines = new Vector();

        // When no closest pair exists, the empty local Vector is returned, so callers can size()
        // the result without a null check.
        ShapeContainer[] containers = getClosestShapes();		
        if (containers == null)  return normalLines;

        ShapeContainer[] selectedShapes = containers[0].getGroupedSingleShapeContainers();
        ShapeContainer[] targetShapes = containers[1].getGroupedSingleShapeContainers();

        for (int i=0; i<selectedShapes.length; i++) {
            for (int j=0; j<targetShapes.length; j++) {
                Curve2D selectedCurve = selectedShapes[i].getElement().getCurve2D();
                Curve2D targetCurve = targetShapes[j].getElement().getCurve2D();
                Vector vector = 
                    Curve2DUtil.getNormalLinesBetweenShapes(selectedCurve, targetCurve,					
                                                            selectedShapes[i].getShapeId(),
                                                            targetShapes[j].getShapeId()
                                                            );
                for (int k=0; k<vector.size(); k++) 
                    normals.add(vector.get(k));
            }
        }

        if (debug > 0) {
            int size = normals.size();
            String str = "** " + methodName + "-2 normals size=" + size + "\n";
            for (int i=0; i<size; i++) {
                Curve2DUtil.NormalsInfo info = (Curve2DUtil.NormalsInfo) normals.get(i);
                str = str + " - " + info.toString() + "\n";
            }
            System.out.println(str);
        }

        return normals;
    }

    /**
     * Returns a two-element array {selected container, nearest other container}, or null. Only the
     * first selected container counts. The nearest container is the one with the smallest
     * Curve2DUtil.distanceBetweenBoxes against the selected container's bounding box.
     */
    protected ShapeContainer[] getClosestShapes() {
        String methodName = "GeometricTestLS.getClosestShapes";
        int debug = 0;

        ContainerManager containerManager = ObjectTable.getContainerManager();
        ShapeContainer[] selectedContainers = containerManager.getSelectedContainers();
        ShapeContainer[] containers = containerManager.getContainers();

        // Null is returned when either list is null or empty, so callers only need to check for
        // null.
        if (selectedContainers  == null || selectedContainers.length == 0 ||
            containers  == null || containers.length == 0) return null;					

        ShapeContainer selectedContainer = selectedContainers[0];
        Rectangle2D[] containerBoxes = new Rectangle2D[containers.length];

        for (int i=0; i<containers.length; i++) {
            containerBoxes[i] = containers[i].getBoundingBox();			
        }

        int selectedIndex = -1;
        String selectedShapeId = selectedContainer.getShapeId();		
        for (int i=0; i<containers.length; i++) {
            // The selected container is located in the full list by shape id. If ids repeat, the
            // last match wins. If the selection is not in the list at all, null is returned.
            if (selectedShapeId.equals(containers[i].getShapeId() ) ) 
                selectedIndex = i;
        }	
        if (selectedIndex < 0)  return null;	

        // Compute the closest element	
        int nearestIndex = -1;
        double cenX = containerBoxes[selectedIndex].getCenterX();
        double cenY = containerBoxes[selectedIndex].getCenterY();
        // Starting from 10000 means a container is chosen only if its box distance is below 10000.
        // The strict < keeps the earliest index on a tie. For example, distances 30, 12 and 12
        // choose the first 12.
        double distMin = 10000.0;
        for (int i=0; i<containers.length; i++) {
            if (i == selectedIndex) continue;					
            double dist = Curve2DUtil.distanceBetweenBoxes( 
                                                           containerBoxes[selectedIndex],containerBoxes[i]);				 
            if (dist < distMin) {
                distMin = dist;
                nearestIndex = i;
            }
        }

        // Reached when no other container exists or none is closer than 10000.
        if (nearestIndex < 0){
            System.out.println("** " + methodName + " not found");
            return null;
        }
		
        if (debug > 0)  {
            System.out.println("** " + methodName + ", Selected Shape=" + 
                               containers[selectedIndex].getShapeId() +
                               ", Target Shape=" + 
                               containers[nearestIndex].getShapeId() + 
                               ", distMin=" + Util.Num(distMin) );
        }

        ShapeContainer[] nearestContainers = new ShapeContainer[2];
        nearestContainers[0] = containers[selectedIndex];
        nearestContainers[1] = containers[nearestIndex];
        return nearestContainers;					
    }

    /**
     * Draws the shortest connections between the selected shape and its nearest neighbour. Each
     * NormalsInfo holds its own curves, so no id lookup is needed. Point-to-segment solutions
     * (SegmentPtSolution) are drawn blue, the other kinds red.
     */
    protected void drawShortestLinesBetweenShapes() {
        int debug = drawShortestLinesBetweenShapes_debug;
        String methodName = "GeometricTestLS.drawShortestLinesBetweenShapes";
        DrawShapeUtil.clearTempShape("geomTest");
        ObjectTable.getDrawPanel().repaint();

        Vector shortestLinesInfos = getShortestLinesBetweenSelectedCouple();
        int size = shortestLinesInfos.size();
        String str = "";
        if (debug > 0) {
            str = "** " + methodName + " shortestLinesInfos size=" + size + "\n";
            for (int i=0; i<size; i++) {
                Curve2DUtil.NormalsInfo info = (Curve2DUtil.NormalsInfo) shortestLinesInfos.get(i);
                str = str + " - " + info.toString() + "\n";
            }
            System.out.println(str);
        }

        for (int i=0; i<size; i++) {
            Line2D line = null;
            Curve2DUtil.NormalsInfo info = (Curve2DUtil.NormalsInfo) shortestLinesInfos.get(i);
            // Solution and SegmentPtSolution both carry exact parameters in t. The curves are taken from
            // info.curves rather than looked up by shape id.
            if (info.type == Curve2DUtil.NormalsInfo.Solution || info.type == Curve2DUtil.NormalsInfo.SegmentPtSolution) {
                Curve2D curve1 = info.curves[0];
                Curve2D curve2 = info.curves[1];
                Point2D p1 = curve1.getP( info.t[0] );
                Point2D p2 = curve2.getP( info.t[1] );						
                line = new Line2D.Double(p1,p2);
            }
            if (info.type == Curve2DUtil.NormalsInfo.IntervalSolution) {
                Curve2D curve1 = info.curves[0];
                Curve2D curve2 = info.curves[1];
                // For an IntervalSolution range, the midpoint of each interval is used, as in
                // drawNormalLinesBetweenShapes.
                double t1 = 0.5 * (info.interval[0] + info.interval[1]);
                double t2 = 0.5 * (info.interval[2] + info.interval[3]);
                Point2D p1 = curve1.getP(t1);
                Point2D p2 = curve2.getP(t2);	
                line = new Line2D.Double(p1,p2);						
            }
				  
            Color color = Color.red;
            if (info.type == Curve2DUtil.NormalsInfo.SegmentPtSolution) color = Color.blue;
            // As in drawNormalLinesBetweenShapes, a connection shorter than 0.0001 means the
            // shapes touch, and it is drawn as a red dot instead of a line.
            double len = Vector2D.dist(line.getP1(),line.getP2());
            if (len < 0.0001 )
                DrawShapeUtil.drawTempShape("geomTest",line.getP1(),3.0,"",Color.RED);
            else
                DrawShapeUtil.drawTempShape("geomTest",line,null,color,null,"",null,Color.red);
        }
    }

    /**
     * Same pairing scheme as getNormalLinesBetweenSelectedCouple, but it calls
     * getShortestLineBetweenShapes and concatenates its results. If there is no closest pair, an
     * empty Vector is returned. With the debug level at 1, each call prints the full list.
     */
    protected Vector getShortestLinesBetweenSelectedCouple() {
        int debug = drawShortestLinesBetweenShapes_debug;

        Vector shortestLines = new Vector();
       
        ShapeContainer[] containers = getClosestShapes();		
        if (containers == null)  return shortestLines;

        ShapeContainer[] selectedShapes = containers[0].getGroupedSingleShapeContainers();
        ShapeContainer[] targetShapes = containers[1].getGroupedSingleShapeContainers();

        for (int i=0; i<selectedShapes.length; i++) {
            for (int j=0; j<targetShapes.length; j++) {
                Curve2D selectedCurve = selectedShapes[i].getElement().getCurve2D();
                Curve2D targetCurve = targetShapes[j].getElement().getCurve2D();
                Vector output = 
                    Curve2DUtil.getShortestLineBetweenShapes(selectedCurve, targetCurve,	
                                                             selectedShapes[i].getShapeId(),
                                                             targetShapes[j].getShapeId()
                                                             ); 

                for (int k=0; k<output.size(); k++) 
                    shortestLines.add(output.get(k));
            }
        }

        if (debug > 0) {
            String methodName = "GeometricTestLS.getShortestLinesBetweenSelectedCouple";
            int size = shortestLines.size();
            String str = "** " + methodName + " - shortestLines size=" + size + " **\n";
            for (int i=0; i<size; i++) {
                Curve2DUtil.NormalsInfo info = (Curve2DUtil.NormalsInfo) shortestLines.get(i);
                str = str + " - " + info.toString() + "\n";
            }
            System.out.println(str);
        }

        return shortestLines;
    }
}
