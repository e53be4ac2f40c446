/*
 * Builds the Swing menu bar and runs the chosen commands. Most items are labelled with a command's
 * lower-case name; choosing one turns that label back into a command id and passes a Command to
 * the ExecCommand held by ObjectTable. Items that need parameters (zoom scales, geomtest modes)
 * carry their own label and a fixed id with parameters instead. Check and radio items are kept in
 * stateItems and are set again from DrawParameters each time a top-level menu opens, so their
 * ticks follow flags changed elsewhere.
 */
package menu;

import DrawTop.Command;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Builds the menu bar from the Command table: an item's label is Command.getCommandLowerString(id)
 * and choosing it runs ExecCommand.exec(new Command(Command.getCommandId(label), callFromMenu,
 * params)). Also a registry of components attached to a menu name (e.g. the component library
 * dialog under "LIB").
 */
public class MenuUtil {
    private final JMenuBar menuBar = new JMenuBar();
    /**
     * Keyed by menu name; addMenuComponent creates each list on first use and skips a component
     * that is already in it.
     */
    private final HashMap<String, ArrayList<Component>> menuComponents = new HashMap<String, ArrayList<Component>>();
    /** Check items, each showing the DrawParameters flag of its label's command; refreshed when a menu opens. */
    private final ArrayList<JMenuItem> stateItems = new ArrayList<JMenuItem>();

    /**
     * When above 0, each label-driven choice prints its label and the id it resolved to.
     */
    public static int debug = 0;

    public MenuUtil() {
        JMenu file = menu("File", KeyEvent.VK_F);
        item(file, Command.NEW, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        item(file, Command.OPEN, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
        item(file, Command.SAVE, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        item(file, Command.SAVEAS, null);
        file.addSeparator();
        item(file, Command.PRINT, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
        file.addSeparator();
        item(file, Command.EXIT, null);

        JMenu edit = menu("Edit", KeyEvent.VK_E);
        item(edit, Command.UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        item(edit, Command.REDO, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));

        JMenu shape = menu("Shape", KeyEvent.VK_S);
        int[] shapes = {Command.TEXTBOX, Command.RECTANGLE, Command.ROUND_RECTANGLE, Command.ELLIPSE,
                        Command.LINE, Command.ARROW, Command.DOUBLE_ARROW, Command.POLYLINE, Command.CUBIC_CURVE};
        for (int i = 0; i < shapes.length; i++) {
            // Separators go before index 4 (LINE) and index 7 (POLYLINE), splitting the closed
            // shapes, the lines and arrows, and the polyline and curve.
            if (i == 4 || i == 7) shape.addSeparator();
            item(shape, shapes[i], null);
        }

        JMenu lib = menu("Lib", KeyEvent.VK_L);
        item(lib, Command.LIB, null);

        JMenu util = menu("Util", KeyEvent.VK_U);
        item(util, Command.ROTATE, null);
        item(util, Command.EXTEND_CURVE, null);
        util.addSeparator();
        item(util, Command.MODIFY_SHAPE, null);
        int[] points = {Command.ADD_POINT, Command.DELETE_POINT, Command.SMOOTH, Command.CUSP, Command.DISCONNECT};
        for (int id : points) item(util, id, null);

        JMenu setting = menu("Setting", KeyEvent.VK_T);
        check(setting, Command.AUTO_ALIGN);
        check(setting, Command.ENABLE_CONNECTOR);
        setting.addSeparator();
        // The group lets only one tracking radio be selected when clicked; refreshStates then
        // selects the one whose id equals DrawParameters.AUTO_TRACKING_OPTION.
        ButtonGroup tracking = new ButtonGroup();
        int[] options = {Command.FREE_DIRECTION, Command.KEEP_XY_DIRECTION, Command.KEEP_DIRECTION, Command.TO_NEAREST_PT};
        for (int id : options) {
            JRadioButtonMenuItem radio = new JRadioButtonMenuItem(Command.getCommandLowerString(id));
            tracking.add(radio);
            addStateItem(setting, radio);
        }
        setting.addSeparator();
        check(setting, Command.HIGHLIGHTING_FOR_SELECTION);
        check(setting, Command.DRAW_NODE_POINTS);

        JMenu zoom = menu("Zoom", KeyEvent.VK_Z);
        double[] scales = {0.5, 1.0, 1.5, 2.0};
        for (double s : scales) {
            // For example, 1.5 gives round(150.0) = 150 and the label "<zoom-to name> 150 %". Such
            // a label is not a command name, so the overload with an explicit id and parameters is
            // used instead of label lookup.
            String label = Command.getCommandLowerString(Command.ZOOM_TO) + " " + (int) Math.round(s * 100) + " %";
            item(zoom, label, Command.ZOOM_TO, new Object[] {Double.valueOf(s)});
        }

        JMenu debugMenu = menu("Debug", KeyEvent.VK_D);
        check(debugMenu, Command.DRAW_BOUNDING_BOX);
        check(debugMenu, Command.DRAW_CHARACTERISTIC_PT);
        debugMenu.addSeparator();
        JMenu geomtest = new JMenu(Command.getCommandLowerString(Command.GEOMTEST));
        String[] modes = {"normal lines from mouse", "shortest line from mouse", "projection lines from mouse",
                          "intersection points", "normal lines between shapes", "shortest line between shapes"};
        for (int i = 0; i < modes.length; i++) {
            // Modes are numbered 1 to 6; the same number prefixes the label and is passed as an
            // Integer parameter.
            item(geomtest, (i + 1) + " " + modes[i], Command.GEOMTEST, new Object[] {Integer.valueOf(i + 1)});
        }
        // The submenu is built directly rather than through menu(), so it gets no refresh listener
        // of its own and is not added to the bar.
        debugMenu.add(geomtest);
    }

    /** The menu bar built from the Command table. */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /** Components attached to the menu named menuName, or null if none. */
    public Component[] getMenuComponents(String menuName) {
        ArrayList<Component> list = menuComponents.get(menuName);
        // Null rather than an empty array when nothing was attached under that name.
        if (list == null) return null;
        return list.toArray(new Component[0]);
    }

    /** Attaches component c to the menu named menuName (e.g. the library dialog under "LIB"). */
    public void addMenuComponent(String menuName, Component c) {
        ArrayList<Component> list = menuComponents.computeIfAbsent(menuName, k -> new ArrayList<Component>());
        // contains compares with equals, so attaching the same component twice keeps one entry.
        if (!list.contains(c)) list.add(c);
    }

    /** Runs the command of a menu label. */
    private static void execLabel(String label) {
        // The label is the only link between an item and its command, so it must map back to the
        // id it was built from with getCommandLowerString.
        int id = Command.getCommandId(label);
        if (debug > 0) System.out.println("MenuUtil label=" + label + ", id=" + id);
        exec(id, null);
    }

    private static void exec(int id, Object[] params) {
        // Label-driven items pass null parameters; callFromMenu tells the executor where the
        // command came from.
        ObjectTable.getExecCommand().exec(new Command(id, Command.callFromMenu, params));
    }

    private JMenu menu(String title, int mnemonic) {
        JMenu menu = new JMenu(title);
        menu.setMnemonic(mnemonic);
        menu.addMenuListener(new MenuListener() {
            // Every top-level menu refreshes every state item, so opening any menu brings all
            // ticks up to date.
            public void menuSelected(MenuEvent e) { refreshStates(); }
            public void menuDeselected(MenuEvent e) { }
            public void menuCanceled(MenuEvent e) { }
        });
        menuBar.add(menu);
        return menu;
    }

    /** Item labelled with the command's lower string; the label is turned back into the id. */
    private void item(JMenu menu, int id, KeyStroke key) {
        JMenuItem item = labelItem(menu, new JMenuItem(Command.getCommandLowerString(id)));
        if (key != null) item.setAccelerator(key);
    }

    /** Item with its own label for a command taking parameters (zoom scale, geomtest mode). */
    private void item(JMenu menu, String label, final int id, final Object[] params) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> exec(id, params));
        menu.add(item);
    }

    private void check(JMenu menu, int id) {
        addStateItem(menu, new JCheckBoxMenuItem(Command.getCommandLowerString(id)));
    }

    private void addStateItem(JMenu menu, JMenuItem item) {
        stateItems.add(labelItem(menu, item));
    }

    /** Adds item to menu; choosing it runs the command of its label. */
    private static JMenuItem labelItem(JMenu menu, JMenuItem item) {
        // The label is read once here; changing the item's text later would not change the command
        // it runs.
        final String label = item.getText();
        item.addActionListener(e -> execLabel(label));
        menu.add(item);
        return item;
    }

    /** Sets every check item to the DrawParameters flag it shows. */
    private void refreshStates() {
        // Unlike labelItem, this reads the text at refresh time to find the flag.
        for (JMenuItem item : stateItems) item.setSelected(isOn(Command.getCommandId(item.getText())));
    }

    private static boolean isOn(int id) {
        switch (id) {
            case Command.AUTO_ALIGN: return DrawParameters.AUTO_ALIGN;
            case Command.ENABLE_CONNECTOR: return DrawParameters.ENABLE_CONNECTOR;
            case Command.HIGHLIGHTING_FOR_SELECTION: return DrawParameters.ENABLE_HIGHLIGHTING;
            case Command.DRAW_NODE_POINTS: return DrawParameters.DRAW_NODE_POINTS;
            case Command.DRAW_BOUNDING_BOX: return DrawParameters.DRAW_BOUNDINGBOX;
            case Command.DRAW_CHARACTERISTIC_PT: return DrawParameters.DRAW_CHARACTERISTIC_POINTS;
            // Radio items land here: a tracking option is shown as selected only when its id
            // equals the current tracking option.
            default: return DrawParameters.AUTO_TRACKING_OPTION == id;
        }
    }
}
