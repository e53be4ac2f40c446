package util;

import DrawTop.DrawPanel;
import DrawTop.ObjectTable;

import java.util.ArrayList;

import shape.DrawShapeUtil;

/**
 * The pages of the drawing: a list of ContainerManager, one per page (this list is what a .draw
 * file holds), and the number of the page shown (1-based).
 */
public class PageManager {
    private ArrayList pageList = null;     // null until init()
    private int currentPage = 1;

    /** One empty page, page 1 current, the undo history discarded; page 1 shown if the UI exists. */
    public void init() {
        pageList = new ArrayList();
        pageList.add(new ContainerManager());
        ObjectTable.getUndoDrawManager().discardAllEdits();
        showPage(1);
    }

    public ArrayList getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList pageList) {
        this.pageList = pageList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /** The shapes of the current page. */
    public ContainerManager getContainerManager() {
        return (ContainerManager) pageList.get(currentPage - 1);
    }

    /** Makes page current and shows it with its view data (zoom, sheet, view position). */
    public void showPage(int page) {
        if (page < 1 || page > pageList.size()) {
            System.err.println("*** Error PageManager.showPage: no page " + page);
            return;
        }
        currentPage = page;
        DrawPanel drawPanel = ObjectTable.getDrawPanel();
        if (drawPanel == null) return;     // the window is not built yet
        DrawShapeUtil.clearAllTempShapes();
        ViewUtil.setViewData(getViewData(page));
        drawPanel.repaint("PageManager.showPage");
    }

    /** Stores the current view (zoom, sheet, view position) into the current page. */
    public void saveCurrentPage() {
        getContainerManager().viewData = ViewUtil.getViewData();
    }

    /** View data of page (1-based): the stored one, or the default view. */
    public ViewData getViewData(int page) {
        ViewData data = null;
        if (page >= 1 && page <= pageList.size()) data = ((ContainerManager) pageList.get(page - 1)).viewData;
        if (data == null) data = ViewUtil.getDefaultViewData();
        return data;
    }
}
