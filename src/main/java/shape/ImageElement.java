package shape;

import DrawTop.Command;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

/**
 * Image (type 46): a BufferedImage drawn into the element's box (a closed rectangle curve).
 * The image is saved as PNG bytes.
 */
@SuppressWarnings("serial")
public class ImageElement extends ShapeElement {

    private transient BufferedImage image = null;

    /** Image shown in the box. */
    public ImageElement(BufferedImage image, Rectangle2D box) {
        this.image = image;
        create(box);
    }

    /** The image (null if none). */
    public BufferedImage getBufferedImage() {
        return image;
    }

    public int getTypeE() {
        return Command.IMAGE;
    }

    public String getShapeIdString() {
        return "Image";
    }

    /** An image has no text. */
    public Rectangle2D createTextArea() {
        return null;
    }

    /** The image box. */
    public void create(Rectangle2D boundingBox) {
        curve2D = createRectangleCurve(boundingBox);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] bytes = null;
        if (image != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ImageIO.write(image, "png", buffer);
            bytes = buffer.toByteArray();
        }
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        image = (bytes == null) ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }
}
