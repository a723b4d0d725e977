/*
 * Holds a station's id, label, description, photo and stream URL, read-only and set only by
 * deserialization. It is Serializable so that a ListRadios of them can be written whole.
 */
package zenvoMex.donnees;

import java.io.Serializable;

/**
 * One radio station; flux is the stream URL.
 */
public class Radio implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String libelle;
    private String description;
    private String photo;
    private String flux;

    public int getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFlux() {
        return flux;
    }
}
