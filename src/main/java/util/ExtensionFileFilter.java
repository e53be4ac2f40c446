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
    private String description = null;

    public ExtensionFileFilter() {
    }

    /**
     * Accept files with this extension (without the dot, e.g. "draw").
     */
    public void addExtension(String extension) {
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        extensions.add(extension);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Directories are accepted so the user can move through them.
     */
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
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

    /**
     * The set description, else the extensions as "*.ext" patterns.
     */
    public String getDescription() {
        if (description != null) {
            return description;
        }
        StringBuilder text = new StringBuilder();
        for (String extension : extensions) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append("*.").append(extension);
        }
        return text.toString();
    }
}
