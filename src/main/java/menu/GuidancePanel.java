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

    /** The panel of the main window, which shows the messages. */
    private static GuidancePanel current = null;

    private final JLabel viewLabel = new JLabel(" ");
    private final JLabel settingsLabel = new JLabel(" ");

    public GuidancePanel() {
        super(new GridLayout(2, 1));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
            BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        add(viewLabel);
        add(settingsLabel);
        current = this;
    }

    /** Shows the view line (sheet size, zoom, page). */
    public static void showViewMessage(String message) {
        current.viewLabel.setText(message);
    }

    /** Shows the settings line (auto align, connector, tracking, highlighting, node points). */
    public static void showSettingsMessage(String message) {
        current.settingsLabel.setText(message);
    }

    /** The view line shown now. */
    public static String getViewMessage() {
        return current.viewLabel.getText();
    }

    /** The settings line shown now. */
    public static String getSettingsMessage() {
        return current.settingsLabel.getText();
    }
}
