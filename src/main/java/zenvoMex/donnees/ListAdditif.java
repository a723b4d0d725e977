/*
 * Wraps one reply's status string and additive list. Both stay null unless deserialization sets
 * them.
 */
package zenvoMex.donnees;

import java.io.Serializable;
import java.util.List;

public class ListAdditif implements Serializable {
    private static final long serialVersionUID = 1L;
    private String statut;
    private List<Additif> additives;

    public String getStatut() {
        return statut;
    }

    public List<Additif> getAdditives() {
        return additives;
    }
}
