package zenvoMex.donnees;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of shop results, or the basket when stored in panier.zenvoMex.
 */
public class ListProduit implements Serializable {
    private static final long serialVersionUID = 1L;
    private String statut;
    private List<Produit> produits;

    public ListProduit() {
        produits = new ArrayList<Produit>();
    }

    public String getStatut() {
        return statut;
    }

    public List<Produit> getProduits() {
        return produits;
    }
}
