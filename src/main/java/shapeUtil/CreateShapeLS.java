/*
 * Builds one new shape interactively from mouse input on the listener panel. creatingStart must
 * run first: from the command id it creates a ShapeContainer and its element, sets the family
 * flags, registers this object as mouse and motion listener, and adds the container to the
 * container manager. The mouse handlers then share the point, flag and node-array fields to
 * reshape the element. Lines, rectangles and components are finished by one drag or click.
 * Polylines collect nodes from moves and clicks until a right-button or double click. creatingEnd
 * unregisters the listeners, adds the container again inside an undo setup bracket and executes a
 * Command; abort unregisters the listeners and removes the container.
 */
package shapeUtil;

import DrawTop.Command;
import DrawTop.DrawParameters;
import DrawTop.ExecCommand;
import DrawTop.ListenerPanel;
import DrawTop.ObjectTable;

import daltaRa.CurvePT;
import daltaRa.Vector2D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import menu.MenuUtil;

import shape.CubicCurveElement;
import shape.DiscreteAngledLine;
import shape.DrawShapeUtil;
import shape.EllipseElement;
import shape.LineElement;
import shape.PolylineElement;
import shape.RectangleElement;
import shape.RoundRectangleElement;
import shape.ShapeContainer;
import shape.ShapeElement;
import shape.ShapeElementUtil;

import util.ContainerManager;

/*
 * CreateShapeLS.java
 *
 * Listener for creating shapes.
 *
 */
public class CreateShapeLS implements MouseListener, MouseMotionListener{

    /**
     * Created anew on each creatingStart and added to the container manager right away, so the
     * shape exists while it is being drawn; abort deletes it again.
     */
    ShapeContainer shapeContainer = null;
    /**
     * Element owned by shapeContainer; the handlers reshape it in place through create or
     * moveResize.
     */
    ShapeElement shapeElement = null;
    int commandId = 0;
    /**
     * Set only in creatingStart, from ranges of the command id; they choose which branches the
     * mouse handlers run.
     */
    boolean isLineFamily = false;
    boolean isPolylineFamily = false;
    boolean isRectangleFamily = false;
    boolean isComponentFamily = false;
    /**
     * Drawing coordinates (event pixels divided by scale); startPoint may be snapped to a
     * connection point on press, and mouseReleased clears all of these.
     */
    Point2D startPoint = null;
    Point2D endPoint = null;
    Point2D oldPoint = null;
    /**
     * Raw press position, kept unsnapped so mouseReleased can compare it with the release position
     * to tell a drag from a click.
     */
    Point2D pressedPoint = null;
    Point2D draggedPoint = null;
    /**
     * Stops mouseClicked from running twice in one press-release cycle; mousePressed resets it.
     */
    boolean clicked = false;
    boolean rightButtonPressed = false;
    /**
     * Last nonzero modifier code from the handlers: 1 shift, 2 ctrl, 3 alt; mouseClicked resets it
     * to 0 when a polyline ends.
     */
    int ctrl = 0;
    /**
     * Committed nodes are fixed polyline points; tentative nodes are the committed ones plus one
     * node that follows the mouse, rebuilt by createNodePoint on each move.
     */
    Point2D[] committedNodePoints = new Point2D[0];
    Point2D[] tentativeNodePoints = new Point2D[0];

    /**
     * Any value above 0 turns on console tracing in every handler.
     */
    public static int debug = 0;
    int tempShapeNumber = 0;
    /**
     * Only incremented inside the debug print of creatingEnd.
     */
    int idNumber = 0;

    /** Set up the class CreateShapeLS
     * @param commandId  id ofthe command that selected the creating mode
     * (54=polyline, 55=cubic curve, 39=componentLibMenu, 44=rounded rectangle, more)
     */
    public void creatingStart(int commandId){
        // Mode is set both on the container and globally in DrawParameters.MODE; creatingEnd and
        // abort restore the global mode to normal.
        shapeContainer = new ShapeContainer();
        shapeContainer.setMode(Command.CREATING_MODE);
        DrawParameters.MODE = Command.CREATING_MODE;

        shapeContainer.setSelected(true);

        this.commandId = commandId;
        // These inclusive range checks depend on how the Command ids are ordered: any id from LINE
        // to DOUBLE_ARROW counts as a line, and any id from TEXTBOX to IMAGE counts as a
        // rectangle.
        if(commandId >=Command.LINE && commandId <=Command.DOUBLE_ARROW){
            isLineFamily = true;
        }
        if(commandId >=Command.POLYLINE && commandId <=Command.CUBIC_CURVE){
            isPolylineFamily = true;
        }
        if(commandId >=Command.TEXTBOX && commandId <=Command.IMAGE){
            isRectangleFamily = true;
        }
        if(commandId ==Command.COMPONENT_SHAPE){
            isComponentFamily = true;
        }

        // Both listener kinds are registered here, and creatingEnd and abort each remove both.
        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        listenerPanel.addMouseListener(this);
        listenerPanel.addMouseMotionListener(this);

        // Selection handling stops while creating; creatingEnd and abort restart it with start().
        ObjectTable.getSelectionLS().end();
        ObjectTable.getConnectionLS().activateListener(false);
        ObjectTable.getDrawMain().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));


        if(debug>0)System.out.println("creatingStart shapeElementType=" + commandId
                                                    + ", " + Command.getCommandString(commandId));
        switch(commandId){

            // The library dialog is found among the components of the library menu by the prefix
            // of its class simple name. Its selected component is cloned, and the new container
            // takes the clone's element, text box and paint style.
            case Command.COMPONENT_SHAPE: // fetch the component from the user library
                shapeContainer.setMode(80);

                MenuUtil menuUtil = ObjectTable.getMenuUtil();
                Component[] components = menuUtil.getMenuComponents(Command.getCommandString(Command.LIB));
                // On either lookup failure the method aborts and returns before the container gets
                // an id or is added to the manager.
                if(components==null){
                    System.err.println("*** Error CreateShapeLS.creatingStart:"
                                        + "ialogOfComponent not found");
                    abort();
                    return;
                }

                Component targetObject = null;
                for(int i=0; i<components.length; i++){
                    String simpleName = components[i].getClass().getSimpleName();
                    if(simpleName.startsWith("ComponentLibDialog")){
                        targetObject = components[i];
                        break;
                    }
                }
                if(targetObject == null){
                    System.err.println("*** Error CreateShapeLS.creatingStart:"
                                       + " ComponentLibDialog not found by MenuUtil.getDrawMenu");
                    abort();
                    return;
                }

                ComponentLibDialog dialog = (ComponentLibDialog)targetObject;
                ShapeContainer selectedComponent = dialog.getSelectedComponent();

                if(debug>0){
                    System.out.println("CreateShapeLS.creatingStart selectedComponent=" + selectedComponent.toShortString());
                }
                // The library entry is cloned so that the later moveResize calls change the copy,
                // not the entry shown in the dialog.
                ShapeContainer clone = (ShapeContainer)selectedComponent.clone();
                shapeElement = clone.getElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                if(clone.getTextBox()!=null){
                    shapeContainer.setTextBox(clone.getTextBox());
                }
                shapeContainer.setPaintStyle(clone.getPaintStyle());
                // Kept hidden until a drag larger than 5 units, or a click, places it.
                shapeContainer.setVisible(false);

                break;

            case Command.LINE:
                shapeElement = new LineElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            case Command.ARROW:     // line with arrow at end
                shapeElement = new LineElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                // The arrow style is passed as a string code that this class does not interpret.
                shapeContainer.setArrowStyle("5");
                break;

            case Command.DOUBLE_ARROW:    //  line with arrow at both ends
                shapeElement = new LineElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                shapeContainer.setArrowStyle("7");
                break;

            case Command.POLYLINE:
                shapeElement = new PolylineElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            case Command.CUBIC_CURVE:
                shapeElement = new CubicCurveElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            case Command.TEXTBOX:
                shapeElement = new RectangleElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            case Command.RECTANGLE:
                shapeElement = new RectangleElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            case Command.ROUND_RECTANGLE:
                shapeElement = new RoundRectangleElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            case Command.ELLIPSE:
                shapeElement = new EllipseElement();
                shapeContainer.setElement(shapeElement);
                shapeElement.setShapeContainer(shapeContainer);
                break;

            // With no element, the method aborts and returns before the id setup below, which
            // needs shapeElement.
            default:    // no element for this id (42, 46): nothing can be created
                abort();
                return;
        } // end switch

        // An id is assigned only once an element exists; the ORIGINAL_TYPE property stores the
        // element's shape id string, with "CreateShapeLS" as the third argument.
        ContainerManager containerManager = ObjectTable.getContainerManager();
        shapeContainer.setNewShapeId(containerManager, false);

        String original_type = Command.getCommandString(Command.ORIGINAL_TYPE);
        shapeContainer.setProperty(original_type, shapeElement.getShapeIdString(), "CreateShapeLS");

        containerManager.addContainer(shapeContainer);

        if(debug>0)System.out.println("\n*** creatingStart this.shapeContainer=" + shapeContainer.toString());
    } // end creatingStart


    /** CreateShapeLS has finished creating a shape. */
    public void creatingEnd(){

        // Inclusive range from TEXTBOX to ELLIPSE, again depending on id order; these shapes get
        // an editable text box once finished.
        if(commandId >=Command.TEXTBOX && commandId <=Command.ELLIPSE){
            shapeContainer.addTextBox();
            shapeContainer.makeTextBoxEditable(true);
        }

        // Clears temporary drawings such as the blue polyline node marker.
        DrawShapeUtil.clearAllTempShapes();
        ObjectTable.getDrawMain().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        listenerPanel.removeMouseListener(this);
        listenerPanel.removeMouseMotionListener(this);
        ObjectTable.getSelectionLS().start();

        shapeContainer.setMode(Command.NORMAL_MODE);
        DrawParameters.MODE = Command.NORMAL_MODE;

        if(debug>0)System.out.println(" -CS(" + (idNumber++) + ")ShapeContainer create mode end " + toString() );

        // The container has been in the manager since creatingStart; it is deleted and added again
        // between undoSetupStart and undoSetupEnd, so the addition inside that bracket carries the
        // finished shape.
        ContainerManager containerManager = ObjectTable.getContainerManager();
        containerManager.deleteContainer(shapeContainer);
        containerManager.undoSetupStart();
        containerManager.addContainer(shapeContainer);
        containerManager.undoSetupEnd();

        // The command that began creation is run again through ExecCommand, marked as coming from
        // the mouse listener.
        Command command = new Command(commandId, Command.callFromMouseListener, null);
        ExecCommand execCommand = ObjectTable.getExecCommand();
        execCommand.exec(command);
        } // end creatingEnd


   public int getCommandId(){
       return commandId;
   }


    /** Clear Temp shape elements and remove all listeners. */
    public void abort(){
        // Undoes what creatingStart set up: temp shapes, both listeners, selection, cursor, global
        // mode and the container. It also clears ExecCommand's reference to the active listener.
        DrawShapeUtil.clearAllTempShapes();

        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        listenerPanel.removeMouseListener(this);
        listenerPanel.removeMouseMotionListener(this);

        ObjectTable.getSelectionLS().start();
        ObjectTable.getDrawMain().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        DrawParameters.MODE = Command.NORMAL_MODE;

        ContainerManager containerManager = ObjectTable.getContainerManager();
        containerManager.deleteContainer(shapeContainer);

        System.out.println("** CreateShapeLS aborted");
        ExecCommand execCommand = ObjectTable.getExecCommand();
        execCommand.activeCreateShapeLS = null;
    }

    public void mousePressed(MouseEvent e){

        if(debug>0) System.out.println("\nCreatShapeLS.mousePressed");
        // A new press opens a new cycle in which one click may be handled.
        clicked = false;

        // Screen pixels are divided by the zoom scale; at scale 2 a press at x=100 gives X=50.
        double scale = DrawParameters.getScale();
        double X = e.getX()/scale;
        double Y = e.getY()/scale;

        // Later checks override earlier ones, so alt beats ctrl and ctrl beats shift; shift+ctrl
        // gives 2. The field changes only when the code is nonzero, so a plain press keeps the
        // earlier code.
        int key = e.getModifiersEx();
        int ctrl = 0;
        rightButtonPressed = false;
        // In AWT, whether a press or a release is the popup trigger depends on the platform, so
        // mouseReleased checks again.
        if(e.isPopupTrigger()){
            rightButtonPressed = true;
        }
        if((key &InputEvent.SHIFT_DOWN_MASK) !=0){
            ctrl = 1;
        }
        if((key &InputEvent.CTRL_DOWN_MASK ) !=0){
            ctrl = 2;
        }
        if((key &InputEvent.ALT_DOWN_MASK) !=0){
            ctrl = 3;
        }
        if(ctrl !=0){
            this.ctrl = ctrl;
        }
        pressedPoint = new Point2D.Double(X,Y);
        startPoint = new Point2D.Double(X,Y);

        // With connectors enabled, the start snaps to the point that drawMouseHitPT reports on a
        // nearby shape; pressedPoint keeps the raw position.
        boolean enable = DrawParameters.ENABLE_CONNECTOR;
        if(enable){
            ConnectionLS connectionLS = ObjectTable.getConnectionLS();
            CurvePT onlinePT = connectionLS.drawMouseHitPT(0, startPoint, null, shapeContainer);
            if(onlinePT!=null){
                startPoint = onlinePT.getP();
            }
        }

        ObjectTable.getDrawPanel().repaint("CreateShapeLS");
    } // end mousePressed


    public void mouseDragged(MouseEvent e){

        if(debug>0) System.out.println("\nCreatShapeLS.mouseDragged");

        double scale = DrawParameters.getScale();
        double X = e.getX()/scale;
        double Y = e.getY()/scale;
        int key = e.getModifiersEx();
        int ctrl = 0;
        if((key &InputEvent.SHIFT_DOWN_MASK) !=0){
            ctrl = 1;
        }
        if((key &InputEvent.CTRL_DOWN_MASK ) !=0){
            ctrl = 2;
        }
        if((key &InputEvent.ALT_DOWN_MASK) !=0){
            ctrl = 3;
        }
        if(ctrl !=0){
            this.ctrl = ctrl;
        }

        draggedPoint = new Point2D.Double(X,Y);
        endPoint = new Point2D.Double(X,Y);
        // With a modifier held, DiscreteAngledLine constrains the end point relative to the start,
        // with arguments (45, 90) for boxes and (0, 45) for lines; polylines are not changed here.
        if(ctrl >0){  // force delta X or Y or both -- messy code --
            if( isRectangleFamily || isComponentFamily){
                endPoint = DiscreteAngledLine.getControlledPT(45, 90, startPoint, endPoint);
            }else if(isLineFamily){
                endPoint = DiscreteAngledLine.getControlledPT(0, 45, startPoint, endPoint);
            }
        }

        // Snapping comes after the constraint, and the drag vector is passed as a direction hint.
        boolean enable = DrawParameters.ENABLE_CONNECTOR;
        if(enable){
            ConnectionLS connectionLS = ObjectTable.getConnectionLS();
            Vector2D vec = Vector2D.sub(endPoint, startPoint);
            CurvePT onlinePT = connectionLS.drawMouseHitPT(ctrl, endPoint, vec, shapeContainer);
            if(onlinePT!=null){
                endPoint = (Point2D)onlinePT.getP().clone();
            }
        }

        // Start and end points are cloned into an array and reduced to a bounding box; a rectangle
        // is rebuilt from it, and a component is moved and resized into it.
        if(isRectangleFamily || isComponentFamily){
            Point2D[] points = new Point2D[2];
            points[0] = (Point2D)startPoint.clone();
            points[1] = (Point2D)endPoint.clone();
            Rectangle2D boundingBox = ShapeElementUtil.getBoundingBox(points);

            if(isRectangleFamily){
                shapeElement.create(boundingBox);
            }
            if(isComponentFamily){
                // Both sides must exceed 5: a 4 by 20 drag leaves the component hidden and
                // unchanged, while 6 by 20 shows it and resizes it from its current box.
                if(boundingBox.getWidth() >5 && boundingBox.getHeight() >5){
                   shapeContainer.setVisible(true);
                   Rectangle2D oldBox = shapeElement.getBoundingBox();
                   shapeElement.moveResize(oldBox, boundingBox, true);
                }
            }
        }
        // A line is rebuilt on each drag event from start to the current end point.
        if(isLineFamily){
            shapeElement.create(startPoint, endPoint);
        }

        oldPoint = (Point2D)endPoint.clone();
        ObjectTable.getDrawPanel().repaint("CreateShapeLS.mouseDragged");
    } // end mouseDragged


    public void mouseReleased(MouseEvent e){

        if(debug>0) System.out.println("\nCreatShapeLS.mouseReleased");
        double scale = DrawParameters.getScale();
        double X = e.getX()/scale;
        double Y = e.getY()/scale;
        Point2D releasedPoint = new Point2D.Double(X,Y);

        // A mismatch is only logged; the release position is still used below.
        if( draggedPoint!=null && isDifferentPoint(draggedPoint, releasedPoint)) {
            System.out.println("CreateShapeLS  the releasedPoint is different from the last dragged point");
        }

        // An already recorded right press is never cleared here; the release can only set it.
        if(!rightButtonPressed){
            if(e.isPopupTrigger()){
                rightButtonPressed = true;
        }
        }

        // Local code only: unlike the other handlers, this one does not store it in the field.
        int key = e.getModifiersEx();
        int ctrl = 0;
        if((key &InputEvent.SHIFT_DOWN_MASK) !=0){
            ctrl = 1;
        }
        if((key &InputEvent.CTRL_DOWN_MASK ) !=0){
            ctrl = 2;
        }
        if((key &InputEvent.ALT_DOWN_MASK) !=0){
            ctrl = 3;
        }

        // let the system handle clicks as mouseClicked events ****
        if(isDifferentPoint(pressedPoint, releasedPoint)){
            if(isLineFamily || isRectangleFamily || isComponentFamily){
                if(debug>0) System.out.println("-- The mouseReleased calls .creatingEnd");
                creatingEnd();
            }
            if(isPolylineFamily){
                double dist = Vector2D.dist(pressedPoint, releasedPoint);
                if(debug>0) System.out.println("-- The mouseReleased calls mouseClicked  dist=" + dist);
                // For polylines a drag release adds a node like a click. clicked then stops any
                // mouseClicked event that follows in the same press-release cycle, and
                // mousePressed clears it again. The node is taken at the release position.
                createNodePoint(ctrl, releasedPoint);
                mouseClicked(e);
                clicked = true;
            }
       }
       // Drag state is cleared so the next press starts fresh; polyline nodes live in the node
       // arrays and survive.
       startPoint = null;
       endPoint = null;
       pressedPoint = null;
       draggedPoint = null;
       ObjectTable.getDrawPanel().repaint("CreateShapeLS");
    } // end mouseReleased


    public void mouseMoved(MouseEvent e){

        if(debug>0) System.out.println("\nCreatShapeLS.mouseMoved");
        double scale = DrawParameters.getScale();
        double X = e.getX()/scale;
        double Y = e.getY()/scale;
        int key = e.getModifiersEx();
        int ctrl = 0;
        if((key &InputEvent.SHIFT_DOWN_MASK) !=0){
            ctrl = 1;
        }
        if((key &InputEvent.CTRL_DOWN_MASK ) !=0){
            ctrl = 2;
        }
        if((key &InputEvent.ALT_DOWN_MASK) !=0){
            ctrl = 3;
        }
        if(ctrl >0){
            this.ctrl = ctrl;
        }
        Point2D mousePT = new Point2D.Double(X,Y);
        double range = 4.0;

        boolean enable = DrawParameters.ENABLE_CONNECTOR;
        if(enable){
            ConnectionLS connectionLS = ObjectTable.getConnectionLS();
            // Only draws the hit-point feedback near the mouse; the returned point is not used.
            connectionLS.drawMouseHitPT(0, mousePT, null, shapeContainer);
        }
        // For polylines the tentative node follows the mouse; only a click commits it.
        if(isPolylineFamily){
            createNodePoint(ctrl, mousePT);
        }

        ObjectTable.getDrawPanel().repaint("CreateShapeLS.mouseMoved");
    } // end mouseMoved


    public void mouseClicked(MouseEvent e){

        if(debug>0) System.out.println("\nCreateShapeLS.mouseClicked,  this.clicked=" + clicked);
        // Set by a polyline drag release or by an earlier click in the same cycle.
        if( clicked){
            return;
        }
        clicked = true;
        double scale = DrawParameters.getScale();
        double X = e.getX()/scale;
        double Y = e.getY()/scale;

        int key = e.getModifiersEx();
        int ctrl = 0;
        if((key &InputEvent.SHIFT_DOWN_MASK) !=0){
            ctrl = 1;
        }
        if((key &InputEvent.CTRL_DOWN_MASK ) !=0){
            ctrl = 2;
        }
        if((key &InputEvent.ALT_DOWN_MASK) !=0){
            ctrl = 3;
        }

        boolean doubleClick = false;
        if(e.getClickCount()>=2){
            doubleClick = true;
        }

        // Default 24 by 24 box centred on the click: a click at (100,100) gives the box
        // (88,88,24,24), and a line from (88,88) to (112,112).
        Dimension sizeOfElement = new Dimension(24, 24);
        double w = sizeOfElement.getWidth();
        double h = sizeOfElement.getHeight();
        Rectangle2D box = new Rectangle2D.Double(X-0.5*w, Y-0.5*h, w,h);

        if(isRectangleFamily){
            shapeElement.create(box);
            creatingEnd();

        }
        // The component keeps its own size and is only moved so its centre lands on the click.
        if(isComponentFamily){  // center the component at the click point
            shapeContainer.setVisible(true);
            Rectangle2D oldBox = shapeElement.getBoundingBox();
            w = oldBox.getWidth();
            h = oldBox.getHeight();
            Rectangle2D newBox = new Rectangle2D.Double(X-0.5*w, Y-0.5*h, w,h);
            shapeElement.moveResize(oldBox, newBox, true);
            creatingEnd();

        }
        if(isLineFamily){
            Point2D startP = new Point2D.Double(box.getX(), box.getY());
            Point2D endP = new Point2D.Double(box.getX()+box.getWidth(), box.getY()+box.getHeight());
            shapeElement.create(startP, endP);
            creatingEnd();
        }
        // The tentative array is taken over by reference. This works because createNodePoint
        // always builds a new tentative array rather than writing into this one.
        if(isPolylineFamily){
            committedNodePoints = tentativeNodePoints;
            int size = tentativeNodePoints.length;
            // With at least two nodes, a blue marker of size 3.0 is drawn at the last node.
            if(size >= 2){
                Point2D segEndP = tentativeNodePoints[size-1];
                DrawShapeUtil.drawTempShape("Node.point", segEndP, 3.0, "", Color.BLUE);
            }
            // Each press resets clicked, so the second click of a double click gets here with
            // click count 2 and ends the polyline; right-button state ends it too.
            if( rightButtonPressed || doubleClick){
                DrawShapeUtil.clearTempShape("Node.point");
                if(isPolylineFamily){
                    creatingEnd();
                }
                this.ctrl = 0;
                rightButtonPressed = false;
            }
        }

        ObjectTable.getDrawPanel().repaint("CreateShapeLS");
    } // end mouseClicked


    public void mouseEntered(MouseEvent e){
        ObjectTable.getDrawMain().setCursor(DrawParameters.CROSSHAIR_CURSOR);
    }


    public void mouseExited(MouseEvent e){
        ObjectTable.getDrawMain().setCursor(DrawParameters.DEFAULT_CURSOR);
    }

    /**
     * Coordinates are truncated toward zero before comparing, so (3.9,1.0) and (3.1,1.5) match,
     * and so do x=-0.5 and x=0.5, because both become 0.
     */
    private boolean isDifferentPoint(Point2D p1, Point2D p2){
        boolean different = true;
        int x1 = (int)p1.getX();
        int y1 = (int)p1.getY();
        int x2 = (int)p2.getX();
        int y2 = (int)p2.getY();
        if( x1==x2 && y1==y2){
            different = false;
        }
        return different;
    }


    /**
     * Builds the tentative node array from the committed nodes plus one node at mousePT. With no
     * committed nodes the single node is mousePT, snapped to a connection point. Otherwise the
     * segment from the last committed node is constrained by modifiers and snapped along its
     * direction.
     */
    private void createNodePoint(int ctrl,  Point2D mousePT){

        boolean enable = DrawParameters.ENABLE_CONNECTOR;
        ConnectionLS connectionLS = ObjectTable.getConnectionLS();

        Point2D segStartP = null;
        Point2D segEndP = null;
        CurvePT onlinePT = null;
        int size = committedNodePoints.length;
        if(size==0){
            segStartP = mousePT;
        }else{
            segStartP = committedNodePoints[size-1];
            segEndP = mousePT;
        }

        // The constraint applies only once there is a previous node to measure the angle from.
        if(size>0 && ctrl>0){  // force delta X or Y or both -- messy code --
            segEndP = DiscreteAngledLine.getControlledPT(0, 45, segStartP, segEndP);
        }

        if(enable){ // find connection point;  check the first and last segment end points

            double pointTol = 4.0;
            if(ctrl>0){
                pointTol *= 0.0;
            }
            if(size==0){
                onlinePT = connectionLS.drawMouseHitPT(0, segStartP, null, shapeContainer);
                if(onlinePT!=null){
                    segStartP = onlinePT.getP();
                }
            }else{  // look for a connection point using a extended line
                Vector2D vec = Vector2D.sub(segEndP, segStartP);
                onlinePT = connectionLS.drawMouseHitPT(ctrl, segEndP, vec, shapeContainer);
                if(onlinePT!=null){
                    segEndP = onlinePT.getP();
                }
            }
        } // end

            // create the tentative node tentativeNodePoints
            tentativeNodePoints = new Point2D[size+1];
            // Example without modifier or snap: committed [(0,0),(10,0)] and mouse (20,5) give
            // tentative [(0,0),(10,0),(20,5)], and the element is rebuilt from those three points.
            for(int i=0; i<size; i++){
                tentativeNodePoints[i] = committedNodePoints[i];
            }
            // The first node uses the snapped start point; later nodes use the processed segment
            // end.
            if(size==0){
                tentativeNodePoints[size] = segStartP;
            }else{
                tentativeNodePoints[size] = segEndP;
            }
            shapeElement.create(tentativeNodePoints);
    } // end createNodePoint

 }
