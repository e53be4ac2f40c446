package util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

import DrawTop.DrawParameters;
import DrawTop.ObjectTable;
import shape.ShapeContainer;

/**
 * Prints one page of the drawing: its shapes, scaled from the sheet in pixels to the imageable
 * area of the page format, without selection markers or blinking.
 */
public class PrintableDrawPage implements Printable {
    private int pageNumber; // 1-based page of the page list
    public static int debug = 0; // >0 prints debug messages

    /**
     * @param pageNumber page to print, 1-based as PageManager.getViewData
     */
    public PrintableDrawPage(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Draw the page. The page index of the book is not used: this printable always prints its
     * own page.
     *
     * @return PAGE_EXISTS, or NO_SUCH_PAGE when the page list has no such page
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        PageManager pageManager = ObjectTable.getPageManager("PrintableDrawPage");
        ArrayList pageList = pageManager.getPageList();
        if (pageList == null || pageNumber < 1 || pageNumber > pageList.size()) {
            return NO_SUCH_PAGE;
        }
        ContainerManager containerManager = (ContainerManager) pageList.get(pageNumber - 1);
        ShapeContainer[] shapeContainers = containerManager.getContainers();

        ViewData viewData = pageManager.getViewData(pageNumber);
        Dimension sheet = DrawParameters.getSheetSizeByPixel(viewData.getSheetSize(), viewData.getSheetOrientation());
        double scale = Math.min(pageFormat.getImageableWidth() / sheet.getWidth(),
                pageFormat.getImageableHeight() / sheet.getHeight());
        if (debug > 0) {
            System.out.println("** PrintableDrawPage.print page=" + pageNumber + ", sheet=" + sheet
                    + ", scale=" + scale);
        }

        Graphics2D g2 = (Graphics2D) g;
        AffineTransform transform = g2.getTransform();
        Shape clip = g2.getClip();
        int drawMode = DrawParameters.DrawMode;
        boolean highlighting = DrawParameters.ENABLE_HIGHLIGHTING;
        try {
            DrawParameters.DrawMode = 1; // printing: no selection markers
            DrawParameters.ENABLE_HIGHLIGHTING = false; // nor blinking (hidden) selected shapes
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            g2.scale(scale, scale);
            for (int i = 0; i < shapeContainers.length; i++) {
                shapeContainers[i].drawShape(g2);
            }
        } finally {
            DrawParameters.DrawMode = drawMode;
            DrawParameters.ENABLE_HIGHLIGHTING = highlighting;
            g2.setTransform(transform);
            g2.setClip(clip);
        }
        return PAGE_EXISTS;
    }
}
