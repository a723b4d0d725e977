/*
 * Holds the category list and turns it into one title per category in the requested language.
 */
package zenvoMex.donnees;

import java.io.Serializable;
import java.util.List;

public class ListCategorie implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Categorie> cat;

    public List<Categorie> getCat() {
        return cat;
    }

    public void setCat(List<Categorie> cat) {
        this.cat = cat;
    }

    /**
     * Uses French for "fr", Arabic for "ar" and English for any other locale such as "de". The
     * array keeps the list's order and length, and both cat and locale must be non-null.
     */
    public String[] getCategories(String locale) {
        String[] cats = new String[cat.size()];
        int i = 0;
        for (Categorie categorie : cat) {
            if (locale.equals("fr")) {
                cats[i] = categorie.getTitle().getFr();
            } else if (locale.equals("ar")) {
                cats[i] = categorie.getTitle().getAr();
            } else {
                cats[i] = categorie.getTitle().getEn();
            }
            i++;
        }
        return cats;
    }
}
