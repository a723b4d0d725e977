/*
 * Holds one shop item's fields, read-only and set only by deserialization. The price stays a
 * string, so no arithmetic is done on it here.
 */
package zenvoMex.donnees;

import java.io.Serializable;

/**
 * One book of the shop.
 */
public class Produit implements Serializable {
    /**
     * Serializable because writing a ListProduit with ObjectOutputStream needs each element in its
     * list to be serializable too.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String titre;
    private String auteur;
    private String prix;
    private String des;
    private String imageurl;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getAuteur() {
        return auteur;
    }

    public String getPrix() {
        return prix;
    }

    public String getDes() {
        return des;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }
}
