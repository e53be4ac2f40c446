/*
 * Reacts to the spinners of a Rotate dialog. The two position spinners rebuild the dialog's
 * rotationCenterP and redraw a marker there. The angle spinner only shows a message, red when the
 * angle is zero and blue otherwise.
 */
package shapeUtil;

import DrawTop.ObjectTable;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import shape.DrawShapeUtil;

/**
 *  Change value for Rotate object  
 */
class RotateSpinnerListener implements ChangeListener  {

    Rotate dialog = null;

    int debug = 0;

    RotateSpinnerListener(Rotate dialog) {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent e) {
        JSpinner spinner = (JSpinner) e.getSource();
        // Position values are taken as pixels unless the mm button is selected. In that case they
        // are multiplied by Rotate.PIXELS_PER_MM, so an input of 10 becomes 10 × PIXELS_PER_MM.
        if (spinner == dialog.positionSpinners[0] || spinner == dialog.positionSpinners[1]) {
            SpinnerNumberModel[] positionSpinnerModels = dialog.getPositionSpinnerModels();
            double pixel = Rotate.PIXELS_PER_MM;
            double mm = 0.26458333333333334;
            double unit = 1.0;
            if (dialog.mmButton.isSelected()) unit = pixel;
            double x = unit * positionSpinnerModels[0].getNumber().doubleValue();
            double y = unit * positionSpinnerModels[1].getNumber().doubleValue();
            dialog.rotationCenterP = new Point2D.Double(x,y);
            drawMarkAtCenterP();
        }
        if (spinner == dialog.angleSpinner) {
            SpinnerNumberModel angleSpinnerModel = dialog.getAngleSpinnerModel();
            double angle = angleSpinnerModel.getNumber().doubleValue();
            // Zero is flagged because a zero rotation is rejected. This listener does not store
            // the angle; it only reports whether it is valid.
            if (angle == 0.0) {
                dialog.showMessage("** Error: specify non-zero angle !!",Color.RED); 
							
            }
            else {
                dialog.showMessage("Angle specified !",Color.BLUE);
            }
        }
    }

    /**  Make a mark at the rotation center.	*/
    public void drawMarkAtCenterP() {
        // The "Rotate" temp key is cleared first, so only one center mark is shown after each
        // change.
        DrawShapeUtil.clearTempShape("Rotate");
        ObjectTable.getDrawPanel().repaint();
        DrawShapeUtil.drawTempShape("Rotate",dialog.rotationCenterP,3.0,"Rotation center",Color.RED);
    }
}
