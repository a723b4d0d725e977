/*
 * Radio category list paired with a status string.
 */
package zenvoMex.donnees;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListCategoriesRadio implements Serializable {
    private static final long serialVersionUID = 1L;

    private String statut;
    private List<CategorieRadio> categories;

    /**
     * Starts with an empty list, so getCategories returns a non-null list unless setCategories is
     * later given null.
     */
    public ListCategoriesRadio() {
        categories = new ArrayList<CategorieRadio>();
    }

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }

    public List<CategorieRadio> getCategories() {
        return categories;
    }

    public void setCategories(List<CategorieRadio> categories) {
        this.categories = categories;
    }
}
