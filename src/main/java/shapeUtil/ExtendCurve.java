/*
 * A dialog for extending an open curve: it takes a target curve, either from the current selection
 * or from a click passed to selected(), then a destination point from ExtendCurveLS through
 * receivePoint(), and enables GO once both exist. mouseHitShape and clickedPoint hold that state
 * and are exposed through getters. The order is: showDialog resets the target, selected() stores
 * it and starts point input, and receivePoint() stores the point and stops input. closeDialog
 * clears temporary marks, stops point input, restarts plain selection and remembers where the
 * dialog was.
 */
package shapeUtil;

import DrawTop.Command;
import DrawTop.DrawPanel;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;
import DrawTop.SelectionEvent;
import DrawTop.SelectionLS;
import DrawTop.SelectionListener;

import daltaRa.Curve2D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import shape.DrawShapeUtil;
import shape.ShapeContainer;

import util.ContainerManager;
import util.Util;

/**
 * Dialog to extend an open curve toward a clicked target position
 */

public class ExtendCurve extends JDialog implements SelectionListener {
    /**
     * Built after createDialog; started by selected() once a target curve is known, and ended by
     * receivePoint() and closeDialog().
     */
    ExtendCurveLS extendCurveLS = null;
    ExtCurveAction action = null;
    JLabel messageLabel1 = new JLabel(" ");
    JLabel messageLabel2 = new JLabel(" ");
    Dimension messageDimension = new Dimension(250, 14);
    JButton goButton = null;
    JButton cancelButton = null;
    /**
     * showDialog never resets this; only receivePoint() overwrites it.
     */
    Point2D  clickedPoint = null; // clicked point in user coordinate
    /**
     * Null means no target curve yet; selected() branches on this, and showDialog resets it for
     * each opening.
     */
    MouseHitShape mouseHitShape = null;    
    /**
     * Offset from the owner's top-left corner, so with the owner at (100,50) the dialog opens at
     * (600,140); closeDialog updates it.
     */
    Point dialogLocation = new Point(500, 90);
    int debug=0;
/**
 * Constructor
 */
    public ExtendCurve() {
        super(ObjectTable.getDrawMain(), "Extend curve");
        setName("Extend curve");
        // Must exist before createDialog, which registers it as the window listener and the
        // listener of both buttons.
        action = new ExtCurveAction(this);
        createDialog();
        extendCurveLS = new ExtendCurveLS(this);
    }

/**
 * Create dialog components
 */
    public void createDialog() {
        addWindowListener(action);
        Container contentPane = getContentPane();

        Box box = Box.createVerticalBox();
        contentPane.add(box);
// Message panel
        JPanel messagePanel = new JPanel();
        messagePanel.setBorder(
            BorderFactory.createTitledBorder("message:"));
        Box messageBox = Box.createVerticalBox();
        messagePanel.add(messageBox);
        messageBox.add(Box.createVerticalStrut(0));
        messageBox.add(messageLabel1);
        messageBox.add(Box.createVerticalStrut(0));
        messageBox.add(messageLabel2);
        messageBox.add(Box.createVerticalStrut(0));
        // A fixed 250x14 size keeps the dialog from resizing as messages of different lengths
        // appear.
        messageLabel1.setPreferredSize(messageDimension);
        messageLabel2.setPreferredSize(messageDimension);

// Button panel
        JPanel buttonPanel = new JPanel();
        goButton = new JButton("GO !");
        cancelButton = new JButton("Cancel");
        // Stays disabled until receivePoint() gets a point after a target curve is set.
        goButton.setEnabled(false);
        goButton.setActionCommand("Go");
        cancelButton.setActionCommand("Cancel");
        goButton.addActionListener(action);
        cancelButton.addActionListener(action);
        buttonPanel.add(goButton);
        buttonPanel.add(cancelButton);

// Message dialog
        box.add(Box.createVerticalStrut(5));
        box.add(messagePanel);
        box.add(Box.createVerticalStrut(5));
        box.add(buttonPanel);
    }

/**
 * Show dialog on screen
 */
    public void showDialog() {

// set dialog position
        Component owner = this.getOwner();
        Point pos = new Point(
                owner.getX() + (int) dialogLocation.getX(),
                owner.getY() + (int) dialogLocation.getY());
        this.setLocation(pos);
        this.pack();
        this.setVisible(true);
// get selected containers
ContainerManager containerManager = ObjectTable.getContainerManager();
mouseHitShape = null; // reset  
ShapeContainer[] containers = containerManager.getSelectedContainers();
int size = 0;
if( containers != null ) size = containers.length;
if( size > 0 ) {
   if( size > 1 ) {
       // With several containers selected, only the first is kept as the candidate; the rest are
       // deselected.
       for( int i=1; i<size; i++ ) containers[i].setSelected(false);
   }
   if( isSuitable(containers[0]) ) {
       containers[0].setSelected(true);
       Curve2D curve = containers[0].getElement().getCurve2D();
       // The midpoint of the parameter range stands in for a click, so a curve with 4 segments
       // gives tMid = 2.0.
       double tMid = 0.5*curve.getNumOfSegments();
       Point2D  PT = curve.getP(tMid);
       if(debug > 0) System.out.println("-- ExtendCurve.showDialog calls receive");
       // Goes through the same path as a real click, storing the target and starting point input.
       selected(new SelectionEvent(PT, new ShapeContainer[] { containers[0] }));
        }
   // An unsuitable shape waits, as an empty selection does, for a click on a curve.
   else ObjectTable.getSelectionLS().addSelectionListener(this);
}else{
// start selection listener
      showMessage("  Click target curve !", Color.BLUE);
      SelectionLS selectionLS = ObjectTable.getSelectionLS();
      selectionLS.addSelectionListener(this);
}
    }
/**
 * Whether the ShapeContainer is suitable for extend.
 */
private boolean isSuitable(ShapeContainer container){
// Checks run in order (type, closed, group), and only the first failure's message is shown.
int type = container.getElement().getTypeE();
// element types 41..57 are curves
if( type < Command.AUTO_SHAPE_FIRST || type > Command.AUTO_SHAPE_LAST){
     showMessage("  Error: Not curve, Click again !",Color.RED);
     return false;
}
if( container.getElement().isClosed() ){
      showMessage("  Error: Closed Curve !",Color.RED);
      return false;
}
if( container.getContainerType() == ShapeContainer.GROUP ){
      showMessage("  Error: Clicked shape is group, Click single shape !",Color.RED);
      return false;
}
return true;
}
/**
 * Selected is called back by the SlectionLS after user clicked on a shape.
 */
@Override
public void selected(SelectionEvent event) {
    Point2D PT = event.getClickedPoint();        
    ShapeContainer[] containers = event.getSelectedContainers();
// whether it is suitable target?
    if( !isSuitable(containers[0])) return;
// first target (curve) point
    if(mouseHitShape == null){
  // This mark's name differs from drawMark's, so drawMark never clears it; only closeDialog's
  // clearAllTempShapes removes it.
  DrawShapeUtil.drawTempShape("ExtendCureve", PT ,3.0, "target", Color.RED);
  mouseHitShape = new MouseHitShape(containers[0], PT);
// now enable Goal point input
  showMessage("  Click extending target position !", Color.BLUE);
  extendCurveLS.start();
      return;
    }
}
/**
 * Receive point from Extend Curve Listener
 */
   public void receivePoint(Point2D PT){
       clickedPoint = PT;
       // drawMark replaces any earlier point mark, so a new point just moves the mark.
       drawMark(PT);
       if(debug > 0) System.out.println("-- ExtendCurve.receive(point)  point=" + Util.Pt(PT));
// Without a target curve the point is stored but GO stays disabled.
if( mouseHitShape != null){
      showMessage("  Go or Cancel", Color.BLUE);
      goButton.setEnabled(true);
      }
// Point input stops after one point.
extendCurveLS.end();
   }
/**
 * Show message on dialog
 */
    public void showMessage(String message, Color color) {
        messageLabel1.setForeground(color);
        messageLabel2.setForeground(color);
        messageLabel1.setFont(DrawParameters.Font12Bold);
        messageLabel2.setFont(DrawParameters.Font12Bold);
        // Splits at the first newline, so "A\nB" gives "A" and "B", and text without a newline
        // fills only the first label while the second is blanked.
        int index = message.indexOf("\n");
        String str1 = message;
        String str2 = "";
        if (index >= 0) {
            str1 = message.substring(0, index);
            // A trailing newline leaves the second label empty instead of taking a substring past
            // the end.
            if ((index + 1) < message.length()) {
                str2 = message.substring(index + 1, message.length());
            }
        }
        messageLabel1.setText(str1);
        messageLabel2.setText(str2);
    }
    /**
     * Get goButton object
     */
    public JButton getGoButton() {
        return goButton;
    }

    /**
     * Get MouseHitShape object
     */
    public MouseHitShape getMouseHitShape() {
        return mouseHitShape;
    }
    /**
     * Get ExtendCurveLS object
     */
   protected ExtendCurveLS getExtendCurveLS() {
        return extendCurveLS;
    }
 /**
     * Get clicked point
     */
    public Point2D getClickedPoint() {
        return clickedPoint;
    }
    /**
     * Draw mark at the clicked point
     * @param PT  Location of mark in user coordinate
     */
       public void drawMark(Point2D PT) {
        // The old mark is cleared and the panel repainted before drawing, so only one
        // clicked-point mark is shown.
        DrawShapeUtil.clearTempShape("ExtendCurvePT");
        ObjectTable.getDrawPanel().repaint();        
        DrawShapeUtil.drawTempShape("ExtendCurvePT", PT ,3.0, "clicked point", Color.RED);
    }    
 /**
 * Remove all the temp shapes, stop the extend listener,
 * restart the selection listener and hide the dialog.
 */
    protected void closeDialog() {
        DrawPanel drawPanel = ObjectTable.getDrawPanel("");
        DrawShapeUtil.clearAllTempShapes();
        drawPanel.repaint();
        // Called whether or not point input was ever started.
        extendCurveLS.end();
        SelectionLS  selectionLS = ObjectTable.getSelectionLS("");
        // Detaches this dialog from selection events before plain selection is restarted.
        selectionLS.removeSelectionListener(this);
        selectionLS.start();
   // set dialog location relative to the DrawMain
        Component owner = this.getOwner();
        Point dialogPT = this.getLocation();
        // Stored relative to the owner, so a dialog at (650,200) with the owner at (100,50) is
        // saved as (550,150) and reopens at the same place if the owner moves.
        dialogLocation = new Point(
        (int)dialogPT.getX() - owner.getX(),(int)dialogPT.getY() - owner.getY());
        this.setVisible(false);
    }
}
