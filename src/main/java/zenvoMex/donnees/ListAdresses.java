package zenvoMex.donnees;

import java.io.Serializable;
import java.util.List;

/**
 * Result of one address search; page tracks the scroll page and numMatches the number of items the
 * request returned.
 */
public class ListAdresses implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<JAdresse> locations;
    private String statut;
    private int numMatches; // le nombre d'elements retournes lors de la requete
    private int page; // le numéro de la page courante (utilisé en cas de défilement)

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }

    public List<JAdresse> getLocations() {
        return locations;
    }

    public void setLocations(List<JAdresse> adresses) {
        locations = adresses;
    }

    public int getNumMatches() {
        return numMatches;
    }

    public void setNumMatches(int numMatches) {
        this.numMatches = numMatches;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

}
