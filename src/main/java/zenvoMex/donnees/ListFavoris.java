/*
 * Starts with an empty list. getFavoris hands out that same list, so changes made through it
 * change this object.
 */
package zenvoMex.donnees;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListFavoris implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Favoris> favoris;

    public ListFavoris() {
        favoris = new ArrayList<Favoris>();
    }

    public List<Favoris> getFavoris() {
        return favoris;
    }
}
