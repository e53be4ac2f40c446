package util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the added extensions.
 * Extensions match case-sensitively, as FileIo appends ".draw" case-sensitively.
 */
public class ExtensionFileFilter extends FileFilter {
    private ArrayList<String> extensions = new ArrayList<String>();
    private String description = "";

    /**
     * Accept files with this extension (without the dot, e.g. "draw").
     */
    public void addExtension(String extension) {
        extensions.add(extension);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Directories are accepted so the user can move through them.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return false;
        }
        return extensions.contains(name.substring(dot + 1));
    }

    public String getDescription() {
        return description;
    }
}
