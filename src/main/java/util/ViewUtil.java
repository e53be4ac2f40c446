package util;

import DrawTop.DrawPanel;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ViewUtil {

    /**
     * Any value above 0 prints view diagnostics to the console from zoom, setView and moveView.
     */
    public static int debug = 0;

    /**
     * Changes the zoom to scale while keeping the point at the viewport's center in place.
     */
    public static void zoom(double scale) {
        final DrawPanel drawPanel = ObjectTable.getDrawPanel();
        // drawPanel's parent is expected to be the viewPanel wrapper from getViewPanel. A parent
        // of any other type makes this cast throw ClassCastException.
        final JPanel viewPanel = (JPanel) drawPanel.getParent();
        final JScrollPane scrollPane = ObjectTable.getScrollPane();
        // This must be read before DrawParameters.Scale is overwritten below, because the ratio is
        // the new scale over this old one.
        final double currentScale = DrawParameters.getScale();

        if (debug > 0)
            System.out.println("\n" + viewPrint("** ViewUtil.zoom debug before update"));

        // -- Retrieve the center point in the current view, reposition the same center in the view after zoom (push pull operation).
        final JViewport viewport = scrollPane.getViewport();
        // For an 800x600 viewport this is (400,300). Integer division drops the odd pixel.
        Point viewportCenter = new Point(viewport.getWidth() / 2, viewport.getHeight() / 2);

        // The center is taken in drawPanel coordinates while the old scale still applies, so
        // scaling it by the ratio keeps the same drawing content in the middle of the view.
        Point drawPanelCenter = SwingUtilities.convertPoint(viewport, viewportCenter, drawPanel);

        // -- store the new scale
        DrawParameters.Scale = scale;

        // -- recompute the new center point on the drawPanel after zoom
        double ratio = scale / currentScale;
        // Worked example: going from scale 1.0 to 2.0 gives a ratio of 2, so a center at (300,200)
        // on drawPanel moves to (600,400). The int cast truncates fractions.
        Point newDrawPanelCenter = new Point((int) (ratio * drawPanelCenter.getX()), (int) (ratio * drawPanelCenter.getY()));

        // -- convert new center point to viewPanel
        Point newViewPanelCenter = SwingUtilities.convertPoint(drawPanel, newDrawPanelCenter, viewPanel);

        // -- compute the view port left top point
        Point viewLeftTop = new Point((int) (newViewPanelCenter.getX() - viewportCenter.getX()), (int) (newViewPanelCenter.getY() - viewportCenter.getY()));

        // -- set view to new scale and the new left top position
        setView(scale, viewLeftTop);

        if (debug > 0)
            System.out.println("\n" + viewPrint("** ViewUtil.zoom debug after update"));
    }

    /* ---------------------------------------------------------------
    print main parameters of the viewpoint environment, for degugging
    --------------------------------------------------------------- */
    private static String viewPrint(String Title) {

        String str = "";
        double currentScale = DrawParameters.getScale();

        final DrawPanel drawPanel = ObjectTable.getDrawPanel();
        final JScrollPane scrollPane = ObjectTable.getScrollPane();
        JViewport viewport = scrollPane.getViewport();
        Rectangle drawPanelRec = new Rectangle(0, 0, drawPanel.getWidth(), drawPanel.getHeight());
        JPanel viewPanel = (JPanel) drawPanel.getParent();
        Rectangle viewPanelRec = new Rectangle(0, 0, viewPanel.getWidth(), viewPanel.getHeight());
        Rectangle viewportRec = new Rectangle(0, 0, viewport.getWidth(), viewport.getHeight());
        Rectangle scrollPaneRec = new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight());

        Point drawPanelOrg = new Point(0, 0);
        Point viewPanelCenter = new Point(viewPanel.getWidth() / 2, viewPanel.getHeight() / 2);
        Point drawPanelCenter = new Point(drawPanel.getWidth() / 2, drawPanel.getHeight() / 2);

        // -- print debugging informations
        Rectangle drawPanelRecVP = SwingUtilities.convertRectangle(drawPanel, drawPanelRec, viewPanel);
        Rectangle drawPanelRecVPT = SwingUtilities.convertRectangle(drawPanel, drawPanelRec, viewport);
        Rectangle drawPanelRecSC = SwingUtilities.convertRectangle(drawPanel, drawPanelRec, scrollPane);
        Point drawPanelOrgVPT = SwingUtilities.convertPoint(drawPanel, drawPanelOrg, viewport);
        Point drawPanelOrgVP = SwingUtilities.convertPoint(drawPanel, drawPanelOrg, viewPanel);
        Point drawPanelOrgSC = SwingUtilities.convertPoint(drawPanel, drawPanelOrg, scrollPane);
        Point drawPanelCenterVP = SwingUtilities.convertPoint(drawPanel, drawPanelCenter, viewPanel);
        Point drawPanelCenterVPT = SwingUtilities.convertPoint(drawPanel, drawPanelCenter, viewport);
        Point drawPanelCenterSC = SwingUtilities.convertPoint(drawPanel, drawPanelCenter, scrollPane);

        str = str + Title + "\n- scale=" + Util.PercentNum(currentScale, 0) + ", sheet size=" + DrawParameters.SheetSize
                + "\n- drawPanel Parent=" + drawPanel.getParent().getName() + ", viewPanel Parent=" + viewPanel.getParent().getName() + ", viewport Parent=" + viewport.getParent().getName()

                + "\n- drawPanel Rec: " + Util.Rect(drawPanelRec)
                + "\n- viewPanel Rec: " + Util.Rect(viewPanelRec)
                + "\n- viewport Rec: " + Util.Rect(viewportRec)
                + "\n- scrollPane Rec: " + Util.Rect(scrollPaneRec) + ", Insets: " + Util.Insets(scrollPane.getInsets())

                + "\n- drawPanelOrg on viewPanel=" + Util.Pt(drawPanelOrgVP)
                + "\n- drawPanelOrg on viewPanel=" + Util.Pt(drawPanelOrgVPT)
                + "\n- drawPanelOrg on scrooPane=" + Util.Pt(drawPanelOrgSC)

                + "\n- drawPanel on viewPanel: " + Util.Rect(drawPanelRecVP)
                + "\n- drawPanel on viewport: " + Util.Rect(drawPanelRecVPT)
                + "\n- drawPanel on scrollPane: " + Util.Rect(drawPanelRecSC)

                + "\n- drawPanelCenter on viewPanel=" + Util.Pt(drawPanelCenterVP)
                + "\n- drawPanelCenter on viewport=" + Util.Pt(drawPanelCenterVPT)
                + "\n- drawPanelCenter on scrollPane=" + Util.Pt(drawPanelCenterSC);

        return str;
    }

    /* ---------------------------------------------------------------
    if a JPanel is the only element in a JScrollPlane, its parent is always JViewport.
    so this is a work around to allow the parent of drawPanel (class DrawPanel) to be a JPanel
    = viewPanel, so when we pass viewPanel to class JViewPort, DrawPanel is "hidden" and is only accessible
    to class JViewPort but "not visible" directly to class JScrolPane. User will be aware of DrawPanel only,
    and doesn't see the viewPanel object.
    --------------------------------------------------------------- */
    public static JPanel getViewPanel(JPanel drawPanel) {
        // A drawPanel that already has a parent reuses it, so repeated calls never wrap it twice.
        // Adding drawPanel below makes the new viewPanel its parent, so later calls return the
        // same viewPanel. A non-JPanel parent throws ClassCastException here.
        JPanel viewPanel = (JPanel) drawPanel.getParent();
        if (viewPanel == null) {
            viewPanel = new JPanel();
            viewPanel.add(drawPanel, 0);
            viewPanel.setOpaque(true);
            viewPanel.setBackground(Color.LIGHT_GRAY);
        }
        return viewPanel;
    }

    /* ---------------------------------------------------------------
        set view to new zoom factor and new left top point
        MUST be called to set any change to view zoom or size.
    --------------------------------------------------------------- */
    public static void setView(double scale, Point viewLeftTop) {

        final DrawPanel drawPanel = ObjectTable.getDrawPanel();
        if (debug > 0)
            System.out.println("** ViewUtil.zoom called scale=" + scale);

        final JScrollPane scrollPane = ObjectTable.getScrollPane("ViewUtil.setView");

        // -- get sheet size
        Dimension size = DrawParameters.getSheetSizeByPixel();
        int drawPanelW = (int) size.getWidth();
        int drawPanelH = (int) size.getHeight();
        Dimension newSize = new Dimension((int) (scale * drawPanelW), (int) (scale * drawPanelH));
        // The preferred size is the sheet size in pixels times the scale. For example, a 1000x700
        // sheet at scale 1.5 gives 1500x1050.
        drawPanel.setPreferredSize(newSize);        // -- ensures that a new scale is applied

        JPanel viewPanel = getViewPanel(drawPanel);
        final JViewport viewport = scrollPane.getViewport();
        // -- keep the parent of drawPanel as viewPanel
        viewport.setView(viewPanel);

        /*
        Principle : View position (left, top) should always be in the range of [DrawPanel.pos(x, y)...DrawPanel.pos(x, y)+DrawPanel.size(w, h)]
         */
        double dpX = drawPanel.getX();
        double dpY = drawPanel.getY();
        // The new size, since the panel is laid out to it only after this call.
        double dpW = newSize.getWidth();
        double dpH = newSize.getHeight();

        // A null viewLeftTop keeps the current view position and only resizes and repaints.
        if (viewLeftTop != null) {
            double viewLeftTopX = viewLeftTop.getX();
            double viewLeftTopY = viewLeftTop.getY();

            // -- left top point of max and min based on the draw panel size.
            if (viewLeftTopX < dpX)
                viewLeftTopX = dpX;
            // The left-top point is clamped between the panel's origin and its right edge, and the
            // same is done for Y below.
            if (viewLeftTopX > dpX + dpW)
                viewLeftTopX = dpX + dpW;

            if (viewLeftTopY < dpY)
                viewLeftTopY = dpY;
            if (viewLeftTopY > dpY + dpH)
                viewLeftTopY = dpY + dpH;
            viewport.setViewPosition(new Point((int) viewLeftTopX, (int) viewLeftTopY));
        }
        drawPanel.revalidate();
        drawPanel.repaint("ViewUtil");
    }

    /**
     * Scrolls the view by a fixed 5-pixel step each time the mouse enters the 10-pixel band along
     * a viewport edge. It is called repeatedly while dragging to keep the dragged object visible.
     */
    public static void moveView(Point mousePosition) {

        // View should follow left/right or pull up/down, when mouse is reaching one of the side
        // or when draging with mouse.
        // Need to make the view area always show dragged object
        // (1) find when mouse is moved close to one of the view border : zone between 0 to 10 pixel
        // (2) change the view port position, by moving the view port in the direction
        final JScrollPane scrollPane = ObjectTable.getScrollPane("ViewUtil.setView");
        double scale = DrawParameters.getScale();

        // -- check mouse position is on any border
        double x = mousePosition.getX();
        double y = mousePosition.getY();

        // -- left-top position of the view port
        JViewport viewport = scrollPane.getViewport();
        Point leftTopViewP = viewport.getViewPosition();
        double vpX = leftTopViewP.getX();
        double vpY = leftTopViewP.getY();

        double xmin = vpX, ymin = vpY, xmax = vpX + viewport.getWidth(), ymax = vpY + viewport.getHeight();

        double margin = 10;
        double delta = 5;
        double moveX = 0, moveY = 0;

        // Mouse and view position are compared in the same view coordinates. With a view position
        // of (100,50) and a viewport 400 wide, x below 110 scrolls left by 5 and x above 490
        // scrolls right by 5.
        if (x < xmin + margin) {
            moveX = -delta;
        }
        // This is checked after the left test, so a viewport narrower than two margins scrolls
        // right when both tests hold.
        if (x > xmax - margin)
            moveX = delta;

        if (y < ymin + margin) {
            moveY = -delta;
        }
        if (y > ymax - margin)
            moveY = delta;

        if (debug > 0)
            System.out.println("** ViewUtil.moveViewPort  x,y=" + Util.Num(x) + "," + Util.Num(y) + ", vpX,vpY=" + Util.Num(vpX) + "," + Util.Num(vpY) + ", xmin,xmax=" + Util.Num(xmin) + "," + Util.Num(xmax) + ", ymin,ymax=" + Util.Num(ymin) + "," + Util.Num(ymax));

        // setView is skipped when the mouse is outside every border band, which avoids a needless
        // revalidate and repaint.
        if (!(moveX == 0 && moveY == 0)) {

            // -- compute left top point = now point + move,
            double leftTopX = vpX;
            double leftTopY = vpY;

            // -- the move is linear
            leftTopX = vpX + moveX;
            leftTopY = vpY + moveY;

            // -- set new view position
            setView(scale, new Point((int) leftTopX, (int) leftTopY));
        }
    }

    /* ---------------------------------------------------------------
    get view data and return in category ViewData
    --------------------------------------------------------------- */
    public static ViewData getViewData() {
        ViewData data = new ViewData();

        // This reads the field directly, while the rest of this class reads the scale through
        // DrawParameters.getScale.
        data.scale = DrawParameters.Scale;
        data.sheetSize = DrawParameters.SheetSize;
        data.sheetOrientation = DrawParameters.SheetOrientation;

        final DrawPanel drawPanel = ObjectTable.getDrawPanel();
        Dimension size = drawPanel.getPreferredSize();
        data.drawPanelWidth = (int) size.getWidth();
        data.drawPanelHeight = (int) size.getHeight();

        final JScrollPane scrollPane = ObjectTable.getScrollPane("ViewUtil.zoom");
        Point leftTopViewP = scrollPane.getViewport().getViewPosition();
        data.viewPosition = leftTopViewP;

        return data;
    }

    /* ---------------------------------------------------------------
    set view data and update data object
    input type is ViewData
    --------------------------------------------------------------- */
    public static void setViewData(ViewData data) {

        // The DrawParameters fields are set before setView, which reads the sheet size through
        // DrawParameters.getSheetSizeByPixel.
        DrawParameters.Scale = data.scale;
        DrawParameters.SheetSize = data.sheetSize;
        DrawParameters.SheetOrientation = data.sheetOrientation;
        Point leftTopViewP = data.viewPosition;
        setView(data.scale, leftTopViewP);
    }

    /* ---------------------------------------------------------------
    get default value ViewData
     */
    public static ViewData getDefaultViewData() {
        ViewData data = new ViewData();

        // A scale of 1 means no zoom. The view starts at the top-left corner.
        data.scale = 1;
        data.sheetSize = 1;
        data.sheetOrientation = 0;
        data.viewPosition = new Point(0, 0);

        return data;
    }

    /* ---------------------------------------------------------------
    get view position of the diagram
    --------------------------------------------------------------- */
    public static Point getViewPosition() {
        JScrollPane scrollPane = ObjectTable.getScrollPane("ViewUtil");
        return scrollPane.getViewport().getViewPosition();
    }

}
