/*
 * Serializable category made of an integer id and a TitleCategory title, from which ListCategorie
 * reads the French, Arabic or English text.
 */
package zenvoMex.donnees;

import java.io.Serializable;

public class Categorie implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private TitleCategory title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TitleCategory getTitle() {
        return title;
    }

    public void setTitle(TitleCategory title) {
        this.title = title;
    }
}
