package DrawTop;

/**
 * Receives a SelectionEvent after the user clicked on a shape (SelectionLS).
 */
public interface SelectionListener {
    void selected(SelectionEvent event);
}
