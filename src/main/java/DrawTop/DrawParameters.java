package DrawTop;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Settings shared by the whole program: zoom, sheet, setting and debug flags, cursors and fonts.
 */
public class DrawParameters {
    /** Zoom factor: mouse pixel / Scale = sheet point. */
    public static double Scale;
    /** Index into SheetSizeString and SheetSizesMM. */
    public static int SheetSize;
    /** 0 = landscape (width > height), 1 = portrait. */
    public static int SheetOrientation;
    public static String[] SheetSizeString = {"A3", "A4", "A5", "B4", "B5", "Letter"};
    /** Portrait sheet sizes in millimetres (width, height). */
    public static Dimension[] SheetSizesMM = {
        new Dimension(297, 420), new Dimension(210, 297), new Dimension(148, 210),
        new Dimension(257, 364), new Dimension(182, 257), new Dimension(216, 279)};
    /** Screen pixels per millimetre at scale 1 (96 dpi). */
    public static final double PIXELS_PER_MM = 3.7795;

    public static boolean AUTO_ALIGN;
    public static boolean ENABLE_CONNECTOR;
    public static boolean ENABLE_HIGHLIGHTING;
    public static boolean DRAW_NODE_POINTS;
    public static boolean DRAW_BOUNDINGBOX;
    public static boolean DRAW_CHARACTERISTIC_POINTS;
    /** One of Command.FREE_DIRECTION, KEEP_XY_DIRECTION, TO_NEAREST_PT, KEEP_DIRECTION. */
    public static int AUTO_TRACKING_OPTION;
    /** 0 on the screen, 1 while printing (no selection markers). */
    public static int DrawMode;
    /** 1 while a shape is being created, else 0. */
    public static int MODE;

    public static Cursor CROSSHAIR_CURSOR = new Cursor(Cursor.CROSSHAIR_CURSOR);
    public static Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
    public static Font DefaultFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font Font12Bold = new Font("Dialog", Font.BOLD, 12);
    public static Font Font14Plain = new Font("Dialog", Font.PLAIN, 14);

    static {
        setDefaults();
    }

    /** Puts the zoom, the sheet and all flags back to their start-up values. */
    public static void setDefaults() {
        Scale = 1.0;
        SheetSize = 1;
        SheetOrientation = 0;
        AUTO_ALIGN = false;
        ENABLE_CONNECTOR = true;
        ENABLE_HIGHLIGHTING = false;
        DRAW_NODE_POINTS = false;
        DRAW_BOUNDINGBOX = false;
        DRAW_CHARACTERISTIC_POINTS = false;
        AUTO_TRACKING_OPTION = Command.FREE_DIRECTION;
        DrawMode = 0;
        MODE = 0;
    }

    public static double getScale() {
        return Scale;
    }

    /** Sheet size in pixels at scale 1 of the current sheet (SheetSize, SheetOrientation). */
    public static Dimension getSheetSizeByPixel() {
        return getSheetSizeByPixel(SheetSize, SheetOrientation);
    }

    /** Sheet size in pixels at scale 1; landscape (orientation 0) puts the long side across. */
    public static Dimension getSheetSizeByPixel(int sheetSize, int orientation) {
        Dimension mm = SheetSizesMM[sheetSize];
        int a = (int) Math.round(Math.min(mm.width, mm.height) * PIXELS_PER_MM);
        int b = (int) Math.round(Math.max(mm.width, mm.height) * PIXELS_PER_MM);
        if (orientation == 0) return new Dimension(b, a);
        return new Dimension(a, b);
    }
}
