package menu;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status panel under the sheet: the view line (sheet size, zoom, page) and the settings line,
 * both sent by DrawPanel whenever their text changes.
 */
public class GuidancePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static GuidancePanel current = null;
    private static String viewMessage = "";
    private static String settingsMessage = "";

    private final JLabel viewLabel = new JLabel(" ");
    private final JLabel settingsLabel = new JLabel(" ");

    /** Creates the panel; the last one created shows the messages. */
    public GuidancePanel() {
        super(new GridLayout(2, 1));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
            BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        add(viewLabel);
        add(settingsLabel);
        current = this;
        viewLabel.setText(viewMessage.isEmpty() ? " " : viewMessage);
        settingsLabel.setText(settingsMessage.isEmpty() ? " " : settingsMessage);
    }

    /** Shows the view line (sheet size, zoom, page). */
    public static void showViewMessage(String message) {
        viewMessage = message == null ? "" : message;
        if (current != null) current.viewLabel.setText(viewMessage.isEmpty() ? " " : viewMessage);
    }

    /** Shows the settings line (auto align, connector, tracking, highlighting, node points). */
    public static void showSettingsMessage(String message) {
        settingsMessage = message == null ? "" : message;
        if (current != null) current.settingsLabel.setText(settingsMessage.isEmpty() ? " " : settingsMessage);
    }

    /** The view line shown now. */
    public static String getViewMessage() {
        return viewMessage;
    }

    /** The settings line shown now. */
    public static String getSettingsMessage() {
        return settingsMessage;
    }
}
