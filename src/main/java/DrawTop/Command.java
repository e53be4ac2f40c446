/*
 * Carries one requested operation from whoever issues it to the code that carries it out: an
 * operation id, a code for where it was issued and optional parameters. It also defines the shared
 * numeric ids for operations, editing modes and issue points, and a static table of 300 names
 * indexed by command id. The no-arg constructor fills that table; the static helpers then turn ids
 * into names and user-typed names back into ids, matching names without regard to case, spaces,
 * underscores or dots. The table's slots start out null, so a no-arg Command must be built before
 * any lookup by name, and each such construction clears and refills the same shared table.
 */
package DrawTop;

/**
 * This class handles commands to various classes to carry out
 * different kinds of operations
 *<br> This class is organized as follows:
 *<br> Variable definitions
 *<br> constructors, methods
 *
 */
public class Command {
	
    /**
     * Defaults to -1, which no constant uses, so an instance built with the no-arg constructor
     * carries no operation and its toString logs an illegal-id error to stderr when looking up the
     * name.
     */
    int commandId = -1;  // Command number specifying an operation
    /**
     * Defaults to 0, which is not one of the callFrom constants; getCallFromString maps it to the
     * blank first entry of callFromString.
     */
    int callFrom = 0;  // where the command is issued. Ex. Menu, mousePositionLS etc.
    /**
     * May be null or empty; toString reports both as no arguments.
     */
    Object[] params; // Additional parameters for this command

    /**
     * When above zero, getCommandId prints each lookup and the id it found to standard output.
     */
    static int debug = 0;
    
    /*
     * The command numbers for various commands of this application.
     * If one is added or changed, update Command.setCommandStrings() as well.
     */
    public final static int NEW = 0;
    public final static int OPEN = 1;
    public final static int SAVE = 2;
    public final static int SAVEAS = 3;
    public final static int PAGE = 4;
    public final static int NEXT_PAGE = 5;
    public final static int PREVIOUS_PAGE = 6;
    public final static int LAST_PAGE = 7;
    public final static int TOP_PAGE = 8;
    public final static int INSERT_NEW_PAGE = 9;
    public final static int DELETE_PAGE = 10;
    public final static int PAGE_SETUP = 12;
    public final static int PAGE_LAYOUT = 13;
    public final static int PRINT = 14;
    public final static int EXIT= 17;

    /**
     * Ids are laid out in numeric bands, several opened by a band id such as EDIT (20), SHAPE
     * (40), AUX (60), LIB (80), SETTING (110) or FONT (130); every id must be unique and below
     * 300, the size of commandString, or filling the table warns or throws.
     */
    public final static int EDIT = 20;
    public final static int CUT = 21;
    public final static int COPY = 22;
    public final static int PASTE = 23;
    public final static int DEL = 24;
    public final static int DELETE = 25;
    public final static int SELECT_ALL = 26;
    
    public final static int UNDO = 30;
    public final static int REDO = 31;
    
    public final static int CLICKEDPOINT = 32;
    public final static int SELECTION = 33;

    public final static int SHAPE = 40;
    public final static int TEXTBOX = 41;
    public final static int RECTANGLE = 43;
    public final static int ROUND_RECTANGLE = 44;
    public final static int ELLIPSE = 45;
    public final static int IMAGE = 46;
    /**
     * COMPONENT_SHAPE (39) sits below SHAPE (40), so it lies outside the
     * AUTO_SHAPE_FIRST..AUTO_SHAPE_LAST span.
     */
    public final static int COMPONENT_SHAPE = 39;

    public final static int LINE = 51;
    public final static int ARROW = 52;
    public final static int DOUBLE_ARROW = 53;
    public final static int POLYLINE = 54;
    public final static int CUBIC_CURVE = 55;
    public final static int GENERAL_CURVE = 56;
    public final static int COMBINED_CURVE = 57;
    
    /**
     * The span runs from 41 to 57 inclusive, so it takes in the box shapes, IMAGE (46) and every
     * line and curve id from 51 to 57; ids 47 to 50 have no constant.
     */
    public final static int AUTO_SHAPE_FIRST = TEXTBOX;
    public final static int AUTO_SHAPE_LAST = COMBINED_CURVE;
    
    public final static int AUX = 60;
    public final static int CENTER_LINE = 61;
    public final static int LINE_BISECTOR = 62;
    public final static int ANGLE_BISECTOR = 63;
    
    public final static int LIB = 80;
    public final static int MOVE = 81;
    public final static int RESIZE = 82;
    public final static int MOVE_ENDPT = 83;
    
    public final static int UTIL = 85;
    public final static int ADD_TEXTBOX = 86;
    public final static int DELETE_TEXTBOX = 87;
    public final static int TRANSLATE = 88;
    public final static int ROTATE = 89;
    public final static int FLIP = 90;
    public final static int EXTEND_CURVE = 91;
    public final static int CUT_SHAPE = 92;
    public final static int CONNECT_CURVES = 93;
    
    public final static int COMBINE = 94;
    public final static int BREAK = 95;
    
    public final static int CHANGE_SHAPE = 100;
    public final static int MODIFY_SHAPE = 101;
    
    public final static int MOVE_POINT = 102;
    public final static int MOVE_EDGE = 104;
    public final static int ADD_POINT = 105;
    public final static int DELETE_POINT = 106;

    public final static int SMOOTH = 107;
    public final static int CUSP = 108;

    public final static int DISCONNECT = 109; 
    
    public final static int SETTING = 110;
    public final static int AUTO_ALIGN = 111;
    public final static int ENABLE_CONNECTOR = 112;

    public final static int FREE_DIRECTION = 113;
    public final static int KEEP_XY_DIRECTION = 114;

    public final static int KEEP_DIRECTION = 117;
    public final static int TO_NEAREST_PT = 116;
    public final static int HIGHLIGHTING_FOR_SELECTION = 118;
    public final static int DRAW_NODE_POINTS = 119;
    public final static int SHAPE_FORMAT = 120;
    public final static int DRAW_PANEL_INFORMATION = 121;
    
    public final static int FONT = 130;
    public final static int FONT_FAMILY = 131;
    public final static int FONT_SIZE = 132;
    public final static int BOLD = 133;
    public final static int ITALIC = 134;
    public final static int SUBSCRIPT = 136;
    public final static int SUPERSCRIPT = 137;
    public final static int UNDERLINE = 135;
    public final static int FONT_COLOR = 138;
    public final static int TEXTBOX_LAYOUT = 140;
    public final static int TEXT_ALIGN = 142;
    public final static int TEXT_ALIGN_LEFT = 143;
    public final static int TEXT_ALIGN_CENTER = 144;
    public final static int TEXT_ALIGN_RIGHT = 145;

    public final static int FILL_COLOR = 150;
    public final static int LINE_COLOR = 151;
    public final static int LINE_WIDTH = 152;
    public final static int LINE_STROKE = 153;
    public final static int ARROW_STYLE = 154;
    
    public final static int Z_ORDER = 160;
    public final static int MOVE_TO_FRONT = 161;
    public final static int MOVE_TO_BACK = 162;
    public final static int MOVE_FORWARD = 163;
    public final static int MOVE_BACKWARD = 164;
    
    public final static int ALIGN = 170;
    public final static int ALIGN_LEFT = 171;
    public final static int ALIGN_CENTER = 172;
    public final static int ALIGN_RIGHT = 173;
    public final static int ALIGN_TOP = 174;
    public final static int ALIGN_MIDDLE = 175;
    public final static int ALIGN_BOTTOM = 176;

    public final static int GROUP = 180;
    public final static int UNGROUP = 181;
    public final static int REGROUP = 182;
    
    public final static int ZOOM = 185;
    public final static int ZOOM_TO = 186;
    
    public final static int DEBUG = 190;
    public final static int TEST = 191;
    public final static int GEOMTEST = 192;
    
    public final static int DRAW_BOUNDING_BOX = 193;
    
    public final static int DRAW_CHARACTERISTIC_PT = 194;

    public final static int DRAW_TEXTLAYOUT_BOUND = 195;
    
    public final static int UNSELECTABLE_AREAS = 196;
    
    public final static int CONNECTION_TEST = 197;
    
    public final static int DRAWPANEL_POPUP_MENU = 200;
    public final static int SHAPE_POPUP_MENU = 201;
    public final static int GROUP_POPUP_MENU = 202;
    public final static int TEXTBOX_POPUP_MENU = 203;
    
    /**
     * ABORT_COMMAND interrupts the current command procedure.
     */
    public final static int ABORT_COMMAND = 209;
    
    /**
     * These ids sit near the top of the 300-slot table; an id of 300 or more would make
     * setCommandString throw ArrayIndexOutOfBoundsException while the table is filled.
     */
    public final static int ORIGINAL_TYPE = 250;
    public final static int ENABLE_RESIZING = 253;
    public final static int KEEP_ASPECT_RATIO = 255;
    public final static int KEEP_LINE_DIRECTION = 256;
    public final static int KEEP_CONNECTOR_CONNECTIONS = 257;
    public final static int ENABLE_UNGROUPING = 259;
    
    /**
     * Shared by all instances: the index is the command id and the value is its upper-case name,
     * or "" for an id with no name. Every slot is null until the first no-arg Command is
     * constructed.
     */
    static String commandString[] = new String[300];  // Number of entries
    
    /*
     * State variables to specify the current mode among these modes.
     */
	public final static int NORMAL_MODE         = 0;
    /**
     * Mode ids run from 0 to 5 with no gaps so they can index modeString directly.
     */
    public final static int CREATING_MODE       = 1;
    public final static int MOVING_MODE         = 2;
    public final static int RESIZING_MODE       = 3;
    public final static int MOVING_ENDPT_MODE   = 4;
    public final static int MODIFYING_SHAPE_MODE = 5;
    
    /**
     * Position i holds the label for mode id i; some labels differ from the constant names, e.g.
     * RESIZING_MODE (3) gives "RESIZE_MODE".
     */
    static final String[] modeString = {
        "NORMAL_MODE", "CREATING_MODE", "MOVING_MODE", "RESIZE_MODE",
        "MOVE_ENDPT_MODE", "MODIFY_SHAPE_MODE"
    };
    
    // Indicates where this command issued
    public final static int callFromMenu = 1;
    /**
     * Issue-point ids 1 to 5 match positions in callFromString.
     */
    public final static int callFromMousePositionLS = 2;
    public final static int callFromSelectionLS = 3;
    public final static int callFromMouseListener = 4;
    public final static int callFromDialog = 5;
    
    /**
     * Position 0 is eight spaces, the label used for the default callFrom of 0.
     */
    static final String[] callFromString = {
        "        ", "Menu", "MousePositionLS", "SelectionLS", "MouseListener", "Dialog"
    };

    /**
     * Constructs an Command with commandStrings set.
     */
    public Command() {
        // Every call clears the shared table to "" and refills it, so the duplicate warning in
        // setCommandString fires only when two constants share an id, not when Command() is called
        // again.
        setCommandStrings();
    }
    
    /**
     * Constructs a new Command specified by arguments.
     * @param commandId the command number specifing an operation such as NEW, OPEN, UNDO, REDO etc.
     * @param callFrom where this command is issued. Typically: menu.
     * @param params additional parameters
     */
    public Command(int commandId, int callFrom, Object[] params) {
        // This constructor leaves commandString alone, so name lookups on this command work only
        // after a no-arg Command has been built.
        this.commandId = commandId;
        this.callFrom = callFrom;
        this.params = params;
    }
    
    public int getCommandId() {
        return commandId;
    }
    
    public int getCallFrom() {
        return callFrom;
    }

    public Object[] getParams() {
        // Returns the stored array itself, so changes to its elements are seen by this command.
        return params;
    }

    /**
     * Returns information on this command in text.
     */
    @Override
    public String toString(){
        // For new Command(Command.UNDO, Command.callFromMenu, null) the result is "name=UNDO,
        // commandId=30, callFrom=Menu, args=null".
        String str = "name=";
        str += getCommandString(commandId) + ", commandId=" + commandId + ", callFrom=" + getCallFromString(callFrom);
        Object[] args = getParams();
        // A null array and a zero-length array print the same way.
        if (args == null || args.length == 0) {
   	    str += ", args=null";
        }
        else {
            for (int i = 0; i < args.length; i++){
                // Each argument goes on its own indented line with the simple name of its runtime
                // class and its own toString; an Integer 5 at index 0 prints "args[0]=(type:
                // Integer), details=5".
                str += "\n  args[" + i + "]=(type: " + args[i].getClass().getSimpleName() + "), details=" + args[i];
            }
        }
        return str;
    }

   /**
    * Sets Command Strings into the command String array, commandString[].
    */
    private void setCommandStrings() {

        // Clearing to "" first gives setCommandString an empty slot to test for duplicates and
        // turns every id without a name into "" instead of null, which getCommandId and
        // compareStrings depend on.
        for (int i = 0; i < commandString.length; i++) {
            commandString[i] = "";
        }
        // Each command constant needs a line here; an id without one maps to "" and cannot be
        // found by name. AUTO_SHAPE_FIRST and AUTO_SHAPE_LAST share slots with TEXTBOX and
        // COMBINED_CURVE, so registering them would set off the duplicate warning.
        setCommandString(Command.NEW, "NEW");
        setCommandString(Command.OPEN, "OPEN");
        setCommandString(Command.SAVE, "SAVE");
        setCommandString(Command.SAVEAS, "SAVEAS");
        setCommandString(Command.PAGE, "PAGE");
        setCommandString(Command.NEXT_PAGE, "NEXT_PAGE");
        setCommandString(Command.PREVIOUS_PAGE, "PREVIOUS_PAGE");
        setCommandString(Command.LAST_PAGE, "LAST_PAGE");
        setCommandString(Command.TOP_PAGE, "TOP_PAGE");
        setCommandString(Command.INSERT_NEW_PAGE, "INSERT_NEW_PAGE");
        setCommandString(Command.DELETE_PAGE, "DELETE_PAGE");
        setCommandString(Command.PAGE_SETUP, "PAGE_SETUP");
        setCommandString(Command.PAGE_LAYOUT, "PAGE_LAYOUT");
        setCommandString(Command.PRINT, "PRINT");
        setCommandString(Command.EXIT, "EXIT");
        setCommandString(Command.EDIT, "EDIT");
        setCommandString(Command.CUT, "CUT");
        setCommandString(Command.COPY, "COPY");
  	setCommandString(Command.PASTE, "PASTE");
        setCommandString(Command.DEL, "DEL");
        setCommandString(Command.DELETE, "DELETE");
        setCommandString(Command.SELECT_ALL, "SELECT_ALL");
        setCommandString(Command.UNDO, "UNDO");
        setCommandString(Command.REDO, "REDO");
        setCommandString(Command.CLICKEDPOINT, "CLICKEDPOINT");
        setCommandString(Command.SELECTION, "SELECTION");
        setCommandString(Command.SHAPE, "SHAPE");
        setCommandString(Command.TEXTBOX, "TEXTBOX");
        setCommandString(Command.RECTANGLE, "RECTANGLE");
        setCommandString(Command.ROUND_RECTANGLE, "ROUND_RECTANGLE");
        setCommandString(Command.ELLIPSE, "ELLIPSE");
        setCommandString(Command.IMAGE, "IMAGE");
        setCommandString(Command.COMPONENT_SHAPE, "COMPONENT_SHAPE");
        setCommandString(Command.LINE, "LINE");
        setCommandString(Command.ARROW, "ARROW");
        setCommandString(Command.DOUBLE_ARROW, "DOUBLE_ARROW");
        setCommandString(Command.POLYLINE, "POLYLINE");
        setCommandString(Command.CUBIC_CURVE, "CUBIC_CURVE");
        setCommandString(Command.GENERAL_CURVE, "GENERAL_CURVE");
        setCommandString(Command.COMBINED_CURVE, "COMBINED_CURVE");
        setCommandString(Command.AUX, "AUX");
        setCommandString(Command.CENTER_LINE, "CENTER_LINE");
        setCommandString(Command.LINE_BISECTOR, "LINE_BISECTOR");
        setCommandString(Command.ANGLE_BISECTOR, "ANGLE_BISECTOR");
        setCommandString(Command.LIB, "LIB");
        setCommandString(Command.MOVE, "MOVE");
        setCommandString(Command.RESIZE, "RESIZE");
        setCommandString(Command.MOVE_ENDPT, "MOVE_ENDPT");
        setCommandString(Command.UTIL, "UTIL");
        setCommandString(Command.ADD_TEXTBOX, "ADD_TEXTBOX");
        setCommandString(Command.DELETE_TEXTBOX, "DELETE_TEXTBOX");
        setCommandString(Command.TRANSLATE, "TRANSLATE");
        setCommandString(Command.ROTATE, "ROTATE");
        setCommandString(Command.FLIP, "FLIP");
        setCommandString(Command.EXTEND_CURVE, "EXTEND_CURVE");
        setCommandString(Command.CUT_SHAPE, "CUT_SHAPE");
        setCommandString(Command.CONNECT_CURVES, "CONNECT_CURVES");
        
   	// The order of these calls does not matter, since each writes only its own slot; only the ids
   	// have to be distinct.
   	setCommandString(Command.CHANGE_SHAPE, "CHANGE_SHAPE");
   	setCommandString(Command.MODIFY_SHAPE, "MODIFY_SHAPE");
        setCommandString(Command.COMBINE, "COMBINE");
        setCommandString(Command.BREAK, "BREAK");
        setCommandString(Command.MOVE_POINT, "MOVE_POINT");
        setCommandString(Command.MOVE_EDGE, "MOVE_EDGE");
        setCommandString(Command.ADD_POINT, "ADD_POINT");
        setCommandString(Command.DELETE_POINT, "DELETE_POINT");
        setCommandString(Command.SMOOTH, "SMOOTH");
        setCommandString(Command.CUSP, "CUSP");
        setCommandString(Command.DISCONNECT, "DISCONNECT");
        setCommandString(Command.SETTING, "SETTING");
	setCommandString(Command.AUTO_ALIGN, "AUTO_ALIGN");
	setCommandString(Command.ENABLE_CONNECTOR, "ENABLE_CONNECTOR");
        setCommandString(Command.FREE_DIRECTION, "FREE_DIRECTION");
        setCommandString(Command.KEEP_XY_DIRECTION, "KEEP_XY_DIRECTION");
        setCommandString(Command.KEEP_DIRECTION, "KEEP_DIRECTION");
        setCommandString(Command.TO_NEAREST_PT, "TO_NEAREST_PT");
        setCommandString(Command.HIGHLIGHTING_FOR_SELECTION, "HIGHLIGHTING_FOR_SELECTION");
        setCommandString(Command.DRAW_NODE_POINTS, "DRAW_NODE_POINTS");
        setCommandString(Command.SHAPE_FORMAT, "SHAPE_FORMAT");
        setCommandString(Command.DRAW_PANEL_INFORMATION, "DRAW_PANEL_INFORMATION");
        setCommandString(Command.FONT, "FONT");
        setCommandString(Command.FONT_FAMILY, "FONT_FAMILY");
        setCommandString(Command.FONT_SIZE, "FONT_SIZE");
        setCommandString(Command.BOLD, "BOLD");
        setCommandString(Command.ITALIC, "ITALIC");
	setCommandString(Command.SUBSCRIPT, "SUBSCRIPT");
        setCommandString(Command.SUPERSCRIPT, "SUPERSCRIPT");
        setCommandString(Command.UNDERLINE, "UNDERLINE");
    	setCommandString(Command.FONT_COLOR, "FONT_COLOR");
    	setCommandString(Command.TEXTBOX_LAYOUT, "TEXTBOX_LAYOUT");
        setCommandString(Command.TEXT_ALIGN, "TEXT_ALIGN");
        setCommandString(Command.TEXT_ALIGN_LEFT, "TEXT_ALIGN_LEFT");
        setCommandString(Command.TEXT_ALIGN_CENTER, "TEXT_ALIGN_CENTER");
        setCommandString(Command.TEXT_ALIGN_RIGHT, "TEXT_ALIGN_RIGHT");
        setCommandString(Command.FILL_COLOR, "FILL_COLOR");
        setCommandString(Command.LINE_COLOR, "LINE_COLOR");
        setCommandString(Command.LINE_WIDTH, "LINE_WIDTH");
        setCommandString(Command.LINE_STROKE, "LINE_STROKE");
        setCommandString(Command.ARROW_STYLE, "ARROW_STYLE");
        setCommandString(Command.ALIGN, "ALIGN");
        setCommandString(Command.ALIGN_LEFT, "ALIGN_LEFT");
        setCommandString(Command.ALIGN_CENTER, "ALIGN_CENTER");
        setCommandString(Command.ALIGN_RIGHT, "ALIGN_RIGHT");
        setCommandString(Command.ALIGN_TOP, "ALIGN_TOP");
        setCommandString(Command.ALIGN_MIDDLE, "ALIGN_MIDDLE");
        setCommandString(Command.ALIGN_BOTTOM, "ALIGN_BOTTOM");
        setCommandString(Command.Z_ORDER, "Z_ORDER");
        setCommandString(Command.MOVE_TO_FRONT, "MOVE_TO_FRONT");
        setCommandString(Command.MOVE_TO_BACK, "MOVE_TO_BACK");
        setCommandString(Command.MOVE_FORWARD, "MOVE_FORWARD");
        setCommandString(Command.MOVE_BACKWARD, "MOVE_BACKWARD");
        setCommandString(Command.GROUP, "GROUP");
        setCommandString(Command.UNGROUP, "UNGROUP");
        setCommandString(Command.REGROUP, "REGROUP");
        setCommandString(Command.ZOOM, "ZOOM");
        setCommandString(Command.ZOOM_TO, "ZOOM_TO");
        setCommandString(Command.TEST, "TEST");
        setCommandString(Command.GEOMTEST, "GEOMTEST");
        setCommandString(Command.DRAW_BOUNDING_BOX, "DRAW_BOUNDING_BOX");
        setCommandString(Command.DRAW_CHARACTERISTIC_PT, "DRAW_CHARACTERISTIC_PT");
        setCommandString(Command.DRAW_TEXTLAYOUT_BOUND, "DRAW_TEXTLAYOUT_BOUND");
        setCommandString(Command.UNSELECTABLE_AREAS, "UNSELECTABLE_AREAS");
        setCommandString(Command.CONNECTION_TEST, "CONNECTION_TEST");
        setCommandString(Command.DEBUG, "DEBUG");
        setCommandString(Command.DRAWPANEL_POPUP_MENU, "DRAWPANEL_POPUP_MENU");
        setCommandString(Command.SHAPE_POPUP_MENU, "SHAPE_POPUP_MENU");
        setCommandString(Command.GROUP_POPUP_MENU, "GROUP_POPUP_MENU");
        setCommandString(Command.TEXTBOX_POPUP_MENU, "TEXTBOX_POPUP_MENU");
        setCommandString(Command.ABORT_COMMAND, "ABORT_COMMAND");
	setCommandString(Command.ORIGINAL_TYPE, "ORIGINAL_TYPE");
        setCommandString(Command.ENABLE_RESIZING, "ENABLE_RESIZING");
        setCommandString(Command.KEEP_ASPECT_RATIO, "KEEP_ASPECT_RATIO");
        setCommandString(Command.KEEP_LINE_DIRECTION, "KEEP_LINE_DIRECTION");
        setCommandString(Command.KEEP_CONNECTOR_CONNECTIONS, "KEEP_CONNECTOR_CONNECTIONS");
        setCommandString(Command.ENABLE_UNGROUPING, "ENABLE_UNGROUPING");
    }
    
    /**
     * Sets a command string for the specified commandId
     * @param commandId command number (such as NEW, OPEN etc.)
     * @param command command in text
     */
    private void setCommandString(int commandId, String command) {
        // A non-empty slot means another constant already holds this id; the warning is printed,
        // but the new name still overwrites the old one, so the later call wins.
        if (commandString[commandId].equals("") != true){
            System.err.println("*** Warning: Command.setCommandString, CommandId duplicated, commandId="
		+ commandId + ", command=" + command);
        }
        commandString[commandId] = command;
    }

    /**
     * Converts command (such as NEW, OPEN etc.) to uppercase string.
     * @param commandId command number
     * @return a command in text
     */
    public static String getCommandString(int commandId){
        String str = "";
        // Ids out of range, including the default of -1, are logged to stderr and give ""; ids in
        // range that were never named also give "", without a message.
        if (commandId < 0 || commandId >= commandString.length){
	    System.err.println("*** Error Command.getCommandString: illeagal commandId " + commandId);
	}
	else {
            str = commandString[commandId];
	}
        return str;
    }

    /**
     * Converts command (such as NEW, OPEN etc.) to uppercase command string.
     * If the command string is not found in commandString, returns "".
     * @param command command string obtained from a user
     * @return a command in uppercase text
     */
    public static String getCommandString(String command){
        // The command must not be null. The scan returns the stored spelling of the first matching
        // entry, e.g. "next page" or "Next.Page" gives "NEXT_PAGE"; with no match the result is
        // "".
        String str = "";
        int size = commandString.length;
        for ( int i=0; i < size; i++ ) {
            // Slots without a name never match, because compareStrings returns false for an empty
            // string.
            if ( compareStrings(command, commandString[i]) ) {
                str = commandString[i];
                break;
            }
	}
        return str;
    }

    /**
     * Converts command (such as NEW, OPEN etc.) to lowercase string.
     * Note that underscores are replaced with spaces in the result
     * @param commandId command number
     * @return a command in text
     */
    public static String getCommandLowerString(int commandId){
        String str = "";
        // Uses the same range check as getCommandString(int): an illegal id is logged and gives
        // "".
        if (commandId < 0 || commandId >= commandString.length){
	    System.err.println("*** Error Command.getCommandLowercaseString: illeagal commandId " + commandId);
	}
	else {
            str = commandString[commandId];
	    // For example "MOVE_TO_FRONT" becomes "move to front"; ids without a name stay "".
	    if ( str.equals("") != true ){
		str = str.toLowerCase();
		str = str.replace("_", " ");
	    }
	}
        return str;
    }

    /**
     * Converts callFrom (such as Menu, MousePositionLS etc.) to a string
     * @param callFrom called from what part
     * @return what part called the command
     */
    public static String getCallFromString(int callFrom){
        String str = "";
        // A negative or too-large callFrom gives "" rather than throwing.
        if (callFrom >= 0 && callFrom < callFromString.length )  str = callFromString[callFrom];
        return str;
    }

    /**
     * Returns a mode string. modeId is defined as NORMAL_MODE, CREATING_MODE etc.
     * @param modeId current mode (such as NORMAL_MODE, CREATING_MODE etc.)
     * @return mode in text (such as "NORMAL_MODE", "CREATING_MODE" etc.)
     */
    public static String getModeString (int modeId){
        String str = "";
        int len = modeString.length;
        // A modeId outside 0 to 5 gives "".
        if (modeId < 0 || modeId > len-1)  return str;
        else  str = modeString[modeId];
	return str;
    }

    /**
     * Searches command number (such as NEW, OPEN etc.) for a given command string in commandString array.
     * @param command command string obtained from a user
     * @return int command number if found. Otherwise returns -1
     */
    public static int getCommandId(String command){
        int id = -1;
        // Null or "" returns -1 at once, before substring(0,1) would need a first character.
        if (command == null || command.equals("") == true) {
            System.err.println("*** Error in Command.getCommandId: argument command=null");
            return id;
	}
        for (int i = 0; i < commandString.length; i++){
            // Slots without a name are skipped, which also keeps substring(0,1) from running on an
            // empty string.
            if ( commandString[i].equals("") != true ) {
                // A cheap case-insensitive check on the raw first characters runs before the full
                // compare. Because it compares characters before any stripping, input that starts
                // with a space, underscore or dot never matches.
                if (command.substring(0,1).equalsIgnoreCase(commandString[i].substring(0,1)) ){
                    // The lowest matching id wins. For example "select all" passes the 'S' check
                    // for SAVE (2) and SAVEAS (3) but fails the full compare, then matches
                    // "SELECT_ALL" and returns 26.
                    if ( compareStrings(command, commandString[i]) ) {
                        id = i;
                        break;
		    }
		}
            }
	}
	// The debug trace runs after the scan, so it reports -1 when nothing matched.
	if (debug > 0 )  System.out.println("** Command.getCommandId command=" + command + ", id=" + id);
        return id;
    }
    
    /**
     * Compares arg1 with arg2. "_", " " and "." in either arg are ignored.
     * The comparison ignores case.
     * @param str1 current command string obtained from a user
     * @param str2 a command string in commandString array
     * @return true if arg1 and arg2 are equal after blanks, "_" and "." are removed. Otherwise return false
     */
    public static boolean compareStrings(String str1, String str2) {
        boolean equal = false;
	// An empty argument never matches, so unused "" slots in the table are never reported as
	// equal; null arguments are not handled here and must not be passed.
	if (str1.equals("") || str2.equals("")){
            return false;
	}
        // Removing spaces, underscores and dots from both sides makes differently punctuated
        // spellings equal, e.g. "Move.To Front" becomes "MoveToFront" and "MOVE_TO_FRONT" becomes
        // "MOVETOFRONT".
        String compressedStr1 = str1.replace(" ", "");
        compressedStr1 = compressedStr1.replace("_", "");
        compressedStr1 = compressedStr1.replace(".", "");
	
        String compressedStr2 = str2.replace(" ", "");
        compressedStr2 = compressedStr2.replace("_", "");
        compressedStr2 = compressedStr2.replace(".", "");

        // compareToIgnoreCase returns 0 for "MoveToFront" and "MOVETOFRONT", so the two names
        // count as equal.
        if (compressedStr1.compareToIgnoreCase( compressedStr2 ) == 0) {
            equal = true;
	}
        return equal;
    }
    
}
