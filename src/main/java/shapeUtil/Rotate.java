package shapeUtil;

import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import shape.DrawShapeUtil;
import shape.ShapeContainer;
import shape.ShapeElement;

import util.ContainerManager;
import util.Util;

/**
 * Non-modal dialog to rotate the selected shapes by an angle (degrees, counter-clockwise on
 * the sheet) about a rotation center given in millimetres or pixels.
 * The center starts at the center of the selection and is marked on the sheet.
 */
public class Rotate extends JDialog {
    /** Pixels per millimetre, as RotateSpinnerListener converts. */
    static final double PIXELS_PER_MM = 3.7795275590551185;

    JSpinner[] positionSpinners = new JSpinner[2];
    JSpinner angleSpinner = null;
    JRadioButton mmButton = new JRadioButton("mm");
    JRadioButton pixelButton = new JRadioButton("pixel");
    /** Rotation center in sheet coordinates (pixels at scale 1). */
    Point2D rotationCenterP = new Point2D.Double(0.0, 0.0);
    SpinnerNumberModel[] positionSpinnerModels = new SpinnerNumberModel[2];
    SpinnerNumberModel angleSpinnerModel = new SpinnerNumberModel(0.0, -360.0, 360.0, 1.0);
    RotateSpinnerListener spinnerListener = null;
    JLabel messageLabel = new JLabel(" ");
    JButton goButton = new JButton("GO !");
    JButton cancelButton = new JButton("Cancel");
    /** GO, Cancel and the unit buttons. */
    ActionListener buttonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == mmButton || source == pixelButton) setPositionSpinners();
            if (source == goButton) rotate();
            if (source == cancelButton) closeDialog();
        }
    };
    int debug = 0;

    /**
     * Builds the dialog; the center is the center of the current selection (or of the sheet).
     */
    public Rotate(Frame owner) {
        super(owner, "Rotate", false);
        setName("Rotate");
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        spinnerListener = new RotateSpinnerListener(this);
        createDialog();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });
        Rectangle2D box = getSelectionBox();
        if (box != null) {
            rotationCenterP = new Point2D.Double(box.getCenterX(), box.getCenterY());
            showMessage("Set the angle and GO !", Color.BLUE);
        } else {
            Dimension sheet = DrawParameters.getSheetSizeByPixel();
            rotationCenterP = new Point2D.Double(0.5 * sheet.width, 0.5 * sheet.height);
            showMessage("Select shapes to rotate !", Color.BLUE);
        }
        setPositionSpinners();
        pack();
        if (owner != null) setLocation(owner.getX() + 500, owner.getY() + 90);
        spinnerListener.drawMarkAtCenterP();
    }

    private void createDialog() {
        for (int i = 0; i < 2; i++) {
            positionSpinnerModels[i] = new SpinnerNumberModel(0.0, -100000.0, 100000.0, 1.0);
            positionSpinners[i] = new JSpinner(positionSpinnerModels[i]);
            positionSpinners[i].setEditor(new JSpinner.NumberEditor(positionSpinners[i], "0.00"));
            positionSpinners[i].addChangeListener(spinnerListener);
        }
        angleSpinner = new JSpinner(angleSpinnerModel);
        angleSpinner.setEditor(new JSpinner.NumberEditor(angleSpinner, "0.00"));
        angleSpinner.addChangeListener(spinnerListener);

        ButtonGroup unitGroup = new ButtonGroup();
        unitGroup.add(mmButton);
        unitGroup.add(pixelButton);
        mmButton.setSelected(true);
        mmButton.addActionListener(buttonListener);
        pixelButton.addActionListener(buttonListener);

        JPanel centerPanel = new JPanel(new GridLayout(3, 2, 4, 4));
        centerPanel.setBorder(BorderFactory.createTitledBorder("rotation center:"));
        centerPanel.add(new JLabel("X"));
        centerPanel.add(positionSpinners[0]);
        centerPanel.add(new JLabel("Y"));
        centerPanel.add(positionSpinners[1]);
        centerPanel.add(mmButton);
        centerPanel.add(pixelButton);

        JPanel anglePanel = new JPanel(new BorderLayout(4, 4));
        anglePanel.setBorder(BorderFactory.createTitledBorder("angle (degrees, counter-clockwise):"));
        anglePanel.add(angleSpinner, BorderLayout.CENTER);

        JPanel messagePanel = new JPanel();
        messagePanel.setBorder(BorderFactory.createTitledBorder("message:"));
        messageLabel.setPreferredSize(new Dimension(250, 16));
        messagePanel.add(messageLabel);

        JPanel buttonPanel = new JPanel();
        goButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);
        buttonPanel.add(goButton);
        buttonPanel.add(cancelButton);

        Box box = Box.createVerticalBox();
        box.add(centerPanel);
        box.add(anglePanel);
        box.add(messagePanel);
        box.add(buttonPanel);
        getContentPane().add(box);
    }

    public SpinnerNumberModel[] getPositionSpinnerModels() {
        return positionSpinnerModels;
    }

    public SpinnerNumberModel getAngleSpinnerModel() {
        return angleSpinnerModel;
    }

    /**
     * Shows a status message in color.
     */
    public void showMessage(String message, Color color) {
        messageLabel.setFont(DrawParameters.Font12Bold);
        messageLabel.setForeground(color);
        messageLabel.setText(message);
    }

    // shows rotationCenterP in the position spinners in the selected unit; the spinner listener
    // rebuilds the center from each value set, so the exact center is put back afterwards
    private void setPositionSpinners() {
        double unit = mmButton.isSelected() ? PIXELS_PER_MM : 1.0;
        Point2D center = rotationCenterP;
        positionSpinnerModels[0].setValue(Double.valueOf(center.getX() / unit));
        positionSpinnerModels[1].setValue(Double.valueOf(center.getY() / unit));
        rotationCenterP = center;
    }

    /**
     * Rotates the selected shapes by the angle about the rotation center, in one undo step.
     * A zero angle or an empty selection is refused with a red message.
     */
    void rotate() {
        commitSpinners();
        double angle = angleSpinnerModel.getNumber().doubleValue();
        if (angle == 0.0) {
            showMessage("** Error: specify non-zero angle !!", Color.RED);
            return;
        }
        ContainerManager containerManager = ObjectTable.getContainerManager();
        ShapeContainer[] containers = containerManager.getSelectedContainers();
        if (containers.length == 0) {
            showMessage("** Error: select shapes to rotate !!", Color.RED);
            return;
        }
        // sheet y points down: a counter-clockwise turn on the sheet is a negative angle
        AffineTransform at = AffineTransform.getRotateInstance(
                -Math.toRadians(angle), rotationCenterP.getX(), rotationCenterP.getY());
        containerManager.undoSetupStart();
        for (int i = 0; i < containers.length; i++) {
            ShapeContainer[] singles = containers[i].getGroupedSingleShapeContainers();
            for (int j = 0; j < singles.length; j++) {
                ShapeElement element = singles[j].getElement();
                if (element != null) element.transform(at);
            }
        }
        containerManager.undoSetupEnd();
        if (debug > 0) System.out.println("-- Rotate angle=" + angle + " center=" + Util.Pt(rotationCenterP));
        showMessage("Rotated by " + Util.Num(angle) + " degrees", Color.BLUE);
        ObjectTable.getDrawPanel().repaint();
    }

    // takes values typed into the spinner fields but not yet entered (an unchanged field is left
    // alone: its text is the value rounded to two decimals)
    private void commitSpinners() {
        JSpinner[] spinners = { positionSpinners[0], positionSpinners[1], angleSpinner };
        for (int i = 0; i < spinners.length; i++) {
            JFormattedTextField field = ((JSpinner.DefaultEditor) spinners[i].getEditor()).getTextField();
            try {
                String shown = field.getFormatter().valueToString(field.getValue());
                if (!field.getText().equals(shown)) field.commitEdit();
            } catch (ParseException e) {
                // the field keeps its last valid value
            }
        }
    }

    // bounding box of the selected shapes, or null
    private Rectangle2D getSelectionBox() {
        ContainerManager containerManager = ObjectTable.getContainerManager();
        if (containerManager == null) return null;
        ShapeContainer[] containers = containerManager.getSelectedContainers();
        Rectangle2D box = null;
        for (int i = 0; i < containers.length; i++) {
            Rectangle2D b = containers[i].getBoundingBox();
            if (b == null) continue;
            if (box == null) box = (Rectangle2D) b.clone();
            else box.add(b);
        }
        return box;
    }

    /**
     * Removes the center mark and closes the dialog.
     */
    void closeDialog() {
        DrawShapeUtil.clearTempShape("Rotate");
        ObjectTable.getDrawPanel().repaint();
        dispose();
    }
}
