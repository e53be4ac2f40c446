package util;

import java.awt.Point;
import java.io.Serializable;

/**
 * The view of one page: zoom, sheet size and orientation, panel size and the viewport's
 * left-top position. Stored with each page of a drawing.
 */
public class ViewData implements Serializable {
    private static final long serialVersionUID = 1L;

    public double scale = 1.0;
    public int sheetSize = 1;
    public int sheetOrientation = 0;
    public int drawPanelWidth;
    public int drawPanelHeight;
    public Point viewPosition = new Point(0, 0);

    public int getSheetSize() {
        return sheetSize;
    }

    public int getSheetOrientation() {
        return sheetOrientation;
    }
}
