package shape;

import DrawTop.Command;
import DrawTop.DrawPanel;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;


import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import util.ContainerManager;
import util.Util;

/**
 * Container of one shape on a page: its element (geometry), paint style, text box, properties,
 * shape id and state (mode, selected, visible). <BR>
 *
 * The text box is a String drawn inside element.createTextArea(); makeTextBoxEditable(true)
 * opens an in-place editor over the shape. Properties are matched by key with
 * Command.compareStrings ("Enable_Resizing" = "ENABLE_RESIZING").
 */
public class ShapeContainer implements Cloneable, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /** Container type of a single shape. */
    public static final int SINGLE = 0;
    /** Container type of a group. */
    public static final int GROUP = 1;

    /** Last serial number given out (shared by all containers of the program run). */
    private static int serialCounter = 0;

    private ShapeElement element = null;
    private PaintStyle paintStyle = new PaintStyle();
    private String textBox = null;
    private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
    private String shapeId;
    private int serialNumber;
    private int mode = 0;
    private boolean selected = false;
    private boolean visible = true;
    private int changeCode = -1;

    // in-place text editor (Swing, not saved)
    private transient JTextArea textEditor = null;
    private transient AWTEventListener pressOutsideListener = null;

    public static int debug = 0;

    /**
     * Empty container with a new serial number.
     */
    public ShapeContainer() {
        serialNumber = ++serialCounter;
        shapeId = "Shape-" + serialNumber;
    }

    public ShapeElement getElement() {
        return element;
    }

    public void setElement(ShapeElement element) {
        this.element = element;
    }

    public PaintStyle getPaintStyle() {
        return paintStyle;
    }

    public void setPaintStyle(PaintStyle paintStyle) {
        this.paintStyle = paintStyle;
    }

    /** The text of the text box (a String), or null when the shape has no text box. */
    public Object getTextBox() {
        return textBox;
    }

    public void setTextBox(Object textBox) {
        this.textBox = (textBox == null) ? null : textBox.toString();
    }

    /** Gives the shape an (empty) text box if it has none. */
    public void addTextBox() {
        if (textBox == null) textBox = "";
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** True while the shape blinks: selected with highlighting on. */
    public boolean isBlinking() {
        return selected && DrawParameters.ENABLE_HIGHLIGHTING;
    }

    public void setChangeCode(int changeCode) {
        this.changeCode = changeCode;
    }

    /** This program has no grouping commands: every container is a SINGLE shape. */
    public int getContainerType() {
        return SINGLE;
    }

    /** No container is in a group, so there is no parent group. */
    public ShapeContainer getParent() {
        return null;
    }

    /** The single shapes of this container: itself for a single shape. */
    public ShapeContainer[] getGroupedSingleShapeContainers() {
        return new ShapeContainer[] { this };
    }

    public String getShapeId() {
        return shapeId;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gives the container a shape id unique on the manager's page: "<shape name>-<serial>".
     * With renewSerial (a dropped copy of a library component is a new shape) the serial number
     * is renewed too; otherwise it is kept unless another container of the page has it.
     */
    public void setNewShapeId(ContainerManager containerManager, boolean renewSerial) {
        int max = 0;
        boolean taken = false;
        if (containerManager != null) {
            for (ShapeContainer c : containerManager.getAllSigleShapeContainers(false)) {
                if (c == this) continue;
                max = Math.max(max, c.serialNumber);
                if (c.serialNumber == serialNumber) taken = true;
            }
        }
        if (serialCounter < max) serialCounter = max;
        if (renewSerial || taken) serialNumber = ++serialCounter;
        String name = (element == null) ? "Shape" : element.getShapeIdString();
        shapeId = name + "-" + serialNumber;
    }

    // ---- properties ----

    // the stored key matching key by Command.compareStrings, or null
    private String findKey(String key) {
        if (key == null || key.equals("")) return null;
        for (String k : properties.keySet()) {
            if (Command.compareStrings(key, k)) return k;
        }
        return null;
    }

    /**
     * Boolean property; when not set the defaults are: Enable_Resizing,
     * Keep_Connector_Connections, Enable_Ungrouping true; Keep_Aspect_Ratio, Keep_Line_Direction
     * and any other key false. callFrom names the caller for tracing.
     */
    public boolean getBooleanProperty(String key, String callFrom) {
        String k = findKey(key);
        if (k != null) {
            Object value = properties.get(k);
            if (value instanceof Boolean) return (Boolean) value;
            if (value != null) return Boolean.parseBoolean(value.toString().trim());
        }
        if (key == null) return false;
        boolean value = Command.compareStrings(key, "Enable_Resizing")
                || Command.compareStrings(key, "Keep_Connector_Connections")
                || Command.compareStrings(key, "Enable_Ungrouping");
        if (debug > 0) System.out.println("ShapeContainer.getBooleanProperty default " + key + "=" + value + " from " + callFrom);
        return value;
    }

    /** Property value by key, or null. */
    public Object getProperty(String key) {
        String k = findKey(key);
        return (k == null) ? null : properties.get(k);
    }

    /** Sets (or replaces) a property; a null value removes it. callFrom names the caller for tracing. */
    public void setProperty(String key, Object value, String callFrom) {
        if (key == null || key.equals("")) {
            System.err.println("*** Error ShapeContainer.setProperty: no key, from " + callFrom);
            return;
        }
        String k = findKey(key);
        if (k == null) k = key;
        if (value == null) properties.remove(k);
        else properties.put(k, value);
    }

    /** Arrow style code of the paint style, see PaintStyle.setArrowStyle ("5" end, "7" both). */
    public void setArrowStyle(String arrowStyle) {
        paintStyle.setArrowStyle(arrowStyle);
    }

    // ---- geometry ----

    public Rectangle2D getBoundingBox() {
        return (element == null) ? null : element.getBoundingBox();
    }

    /** Open line or polyline (element types 51..54) that can connect shapes. */
    public boolean isConnector() {
        if (element == null || element.getCurve2D() == null) return false;
        int type = element.getTypeE();
        return type >= Command.LINE && type <= Command.POLYLINE && !element.isClosed();
    }

    /** Connectors may attach to this shape: visible, with a geometry, not itself being created. */
    public boolean isConnectorTarget() {
        return visible && mode != Command.CREATING_MODE && element != null && element.getCurve2D() != null;
    }

    /**
     * True if p lies inside the closed shape, or within tolerance of its outline (half the line
     * width is added).
     */
    public boolean contains(Point2D p, double tolerance) {
        if (element == null || element.getCurve2D() == null || p == null) return false;
        Shape shape = element.getCurve2D().getShape();
        if (element.isClosed() && shape.contains(p)) return true;
        float width = (float) (2.0 * tolerance + paintStyle.getLineWidth());
        // the outline is stroked only near the shape
        if (!ShapeElementUtil.getEnlargedRectangle(shape.getBounds2D(), width, width).contains(p)) return false;
        Shape outline = new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(shape);
        return outline.contains(p);
    }

    /** Same shape: equal serial numbers (kept by clone). */
    public boolean compare(ShapeContainer other) {
        return other != null && other.serialNumber == serialNumber;
    }

    /** True if any container of others is the same shape. */
    public boolean compare(ShapeContainer[] others) {
        if (others == null) return false;
        for (ShapeContainer c : others) {
            if (compare(c)) return true;
        }
        return false;
    }

    // ---- drawing ----

    /**
     * Draws the shape (Graphics scaled to sheet units): the element, its text, the selection
     * markers when selected, the edit handles in modify mode. Nothing when invisible.
     */
    public void drawShape(Graphics g) {
        if (!visible || element == null) return;
        DrawShapeUtil.drawShapeElement(g, this);
        drawText(g);
        if (selected) DrawShapeUtil.drawSelection(g, this);
        if (mode == Command.MODIFYING_SHAPE_MODE) DrawShapeUtil.drawSegmentModifiers(g, this);
        // DrawPanel paints its buffer without its children, so an open editor is painted again
        if (textEditor != null) {
            final JTextArea editor = textEditor;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    editor.repaint();
                }
            });
        }
    }

    /** Draws the text lines centred in the element's text area, clipped to it. */
    private void drawText(Graphics g) {
        String text = (textEditor != null) ? textEditor.getText() : textBox;
        if (text == null || text.length() == 0 || element.getCurve2D() == null) return;
        Rectangle2D area = element.createTextArea();
        if (area == null) return;
        Graphics2D g2 = (Graphics2D) g;
        Shape oldClip = g2.getClip();
        Color oldColor = g2.getColor();
        Font oldFont = g2.getFont();
        g2.clip(area);
        g2.setFont(DrawParameters.DefaultFont);
        Color color = paintStyle.getLineColor();
        g2.setColor((color == null) ? Color.BLACK : color);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics fm = g2.getFontMetrics();
        String[] lines = text.split("\n", -1);
        double lineHeight = fm.getHeight();
        double y = area.getCenterY() - 0.5 * lineHeight * lines.length + fm.getAscent();
        for (String line : lines) {
            float x = (float) (area.getCenterX() - 0.5 * fm.stringWidth(line));
            g2.drawString(line, x, (float) y);
            y += lineHeight;
        }
        g2.setFont(oldFont);
        g2.setColor(oldColor);
        g2.setClip(oldClip);
    }

    // ---- text editor ----

    /**
     * true: opens an in-place editor of the text box over the shape on the DrawPanel (the shape
     * gets a text box if it has none); the text is committed on focus loss, Ctrl+Enter, Escape or
     * a press outside the editor, as one undo step. false: commits an open editor.
     */
    public void makeTextBoxEditable(boolean editable) {
        if (!editable) {
            commitTextEditor();
            return;
        }
        addTextBox();
        if (textEditor != null || element == null || GraphicsEnvironment.isHeadless()) return;
        Rectangle2D area = element.createTextArea();
        DrawPanel drawPanel = ObjectTable.getDrawPanel();
        if (area == null || drawPanel == null) return;

        double scale = DrawParameters.getScale();
        final JTextArea editor = new JTextArea(textBox);
        Font font = DrawParameters.DefaultFont;
        editor.setFont(font.deriveFont((float) (font.getSize2D() * scale)));
        editor.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        editor.setBounds((int) (area.getX() * scale), (int) (area.getY() * scale),
                (int) Math.max(area.getWidth() * scale, 60), (int) Math.max(area.getHeight() * scale, 20));
        editor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) commitTextEditor();
            }
        });
        AbstractAction commit = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                commitTextEditor();
            }
        };
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "commitText");
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "commitText");
        editor.getActionMap().put("commitText", commit);
        pressOutsideListener = new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (event.getID() != MouseEvent.MOUSE_PRESSED) return;
                Component source = ((MouseEvent) event).getComponent();
                if (source != editor && !SwingUtilities.isDescendingFrom(source, editor)) commitTextEditor();
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(pressOutsideListener, AWTEvent.MOUSE_EVENT_MASK);
        textEditor = editor;
        drawPanel.add(editor, 0);
        editor.requestFocusInWindow();
        drawPanel.repaint();
    }

    // closes the editor and stores its text as one undo step
    private void commitTextEditor() {
        JTextArea editor = textEditor;
        if (editor == null) return;
        textEditor = null;
        if (pressOutsideListener != null) Toolkit.getDefaultToolkit().removeAWTEventListener(pressOutsideListener);
        pressOutsideListener = null;
        String text = editor.getText();
        Container parentPanel = editor.getParent();
        if (parentPanel != null) parentPanel.remove(editor);
        if (!text.equals(textBox)) {
            ContainerManager containerManager = ObjectTable.getContainerManager();
            boolean onPage = containerManager != null && Arrays.asList(containerManager.getContainers()).contains(this);
            if (onPage) containerManager.undoSetupStart();
            textBox = text;
            if (onPage) containerManager.undoSetupEnd();
        }
        DrawPanel drawPanel = ObjectTable.getDrawPanel();
        if (drawPanel != null) drawPanel.repaint();
    }

    // ---- copies and text ----

    /**
     * Deep copy: element (attached to the copy), paint style, properties and text; same serial
     * number and shape id. An open text editor is not copied.
     */
    public Object clone() {
        ShapeContainer copy;
        try {
            copy = (ShapeContainer) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
        copy.textEditor = null;
        copy.pressOutsideListener = null;
        if (textEditor != null) copy.textBox = textEditor.getText();
        if (element != null) {
            copy.element = (ShapeElement) element.clone();
            copy.element.setShapeContainer(copy);
        }
        if (paintStyle != null) copy.paintStyle = (PaintStyle) paintStyle.clone();
        copy.properties = new LinkedHashMap<String, Object>(properties);
        return copy;
    }

    /** One-line description. */
    public String toShortString() {
        String text = "ShapeContainer id=" + shapeId + ", serial=" + serialNumber;
        if (element != null) text += ", type=" + element.getTypeE();
        Rectangle2D box = getBoundingBox();
        if (box != null) text += ", box=" + Util.Rect(box);
        return text;
    }

    public String toString() {
        String text = toShortString() + ", mode=" + mode + ", selected=" + selected + ", visible=" + visible;
        if (textBox != null) text += ", text=\"" + textBox + "\"";
        if (!properties.isEmpty()) text += ", properties=" + properties;
        if (element != null) text += "\n   " + element.toString();
        return text;
    }
}
