/*
 * Pairs a file's name with its path. isImage judges only by a name's extension.
 */
package zenvoMex.donnees;

/**
 * A file found by the file browser.
 */
public class Fichier {
    private String name;
    private String path;

    public Fichier(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public static boolean isImage(String fileName) {
        // Lowercasing makes the check case-blind, so PHOTO.JPG matches; a null name throws.
        String nom = fileName.toLowerCase();
        return nom.endsWith(".jpg") || nom.endsWith(".jpeg") || nom.endsWith(".png")
                || nom.endsWith(".gif") || nom.endsWith(".bmp");
    }
}
