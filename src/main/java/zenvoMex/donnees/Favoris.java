/*
 * Favourite entry: an address record (JAdresse) plus the date it was added and where the user was
 * at that time. The copying constructor takes each field of the given address one by one and then
 * stores the position as given.
 */
package zenvoMex.donnees;

import java.io.Serializable;

public class Favoris extends JAdresse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ajouteLe; // date d'ajout de l'adresse d'origine aux favoris
    private Position anciennePosition; // la derniere position de l'utilisateur lorsqu'il a utilisé la recherche d'adresse

    public Favoris() {
    }

    /**
     * Fields are assigned, not cloned, so mutable objects such as the Position stay shared with
     * the caller.
     */
    public Favoris(JAdresse adresse, String ajouteLe, Position position) {
        id = adresse.id;
        type = adresse.type;
        this.ajouteLe = ajouteLe;
        address = adresse.address;
        description = adresse.description;
        distance = adresse.distance;
        icon = adresse.icon;
        name = adresse.name;
        latitude = adresse.latitude;
        longitude = adresse.longitude;
        nbrComment = adresse.nbrComment;
        site = adresse.site;
        tel = adresse.tel;
        note = adresse.note;
        anciennePosition = position;
    }

    public String getAjouteLe() {
        return ajouteLe;
    }

    public void setAjouteLe(String ajouteLe) {
        this.ajouteLe = ajouteLe;
    }

    public Position getAnciennePosition() {
        return anciennePosition;
    }

    public void setAnciennePosition(Position anciennePosition) {
        this.anciennePosition = anciennePosition;
    }
}
