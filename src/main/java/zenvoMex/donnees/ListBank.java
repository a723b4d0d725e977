/*
 * Reply that WSBankSearch parses with Gson: status, match count and banks. getBanks is null when
 * the reply carries no banks field.
 */
package zenvoMex.donnees;

import java.io.Serializable;
import java.util.List;

public class ListBank implements Serializable {
    private static final long serialVersionUID = 1L;
    private String statut;
    private int numMatches;
    private List<Bank> banks;

    public String getStatut() {
        return statut;
    }

    public int getNumMatches() {
        return numMatches;
    }

    public List<Bank> getBanks() {
        return banks;
    }
}
