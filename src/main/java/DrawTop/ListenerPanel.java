package DrawTop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Transparent panel laid over the whole DrawPanel at (0,0). All mouse listeners of the sheet
 * attach here, so their coordinates are DrawPanel pixels (divide by the scale for sheet points).
 * DrawPanel gets a layout that keeps this panel at its full size and leaves other children (such
 * as a text editor) where they were placed.
 */
public class ListenerPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public ListenerPanel(final DrawPanel drawPanel) {
        setOpaque(false);
        setLayout(null);
        drawPanel.setLayout(new LayoutManager() {
            public void layoutContainer(Container parent) {
                setBounds(0, 0, parent.getWidth(), parent.getHeight());
            }
            public Dimension preferredLayoutSize(Container parent) {
                return parent.getSize();
            }
            public Dimension minimumLayoutSize(Container parent) {
                return new Dimension(0, 0);
            }
            public void addLayoutComponent(String name, Component comp) {
            }
            public void removeLayoutComponent(Component comp) {
            }
        });
        drawPanel.add(this);
    }
}
