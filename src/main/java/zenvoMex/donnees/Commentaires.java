/*
 * Holds a list of comments together with a status string and two integer counters, from and
 * numMatches, all reached through plain accessors.
 */
package zenvoMex.donnees;

import java.io.Serializable;
import java.util.List;

public class Commentaires implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Commentaire> commentaires;
    private String statut;
    private int from;
    private int numMatches;

    /**
     * Private, so no other class can create an instance with new; instances must come from code
     * that can reach private constructors, such as reflection.
     */
    private Commentaires() {
    }

    public List<Commentaire> getCommentaires() {
        return commentaires;
    }

    public void setCommentaires(List<Commentaire> commentaires) {
        this.commentaires = commentaires;
    }

    public int getNumMatches() {
        return numMatches;
    }

    public void setNumMatches(int numMatches) {
        this.numMatches = numMatches;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }
}
