package zenvoMex.donnees;

/**
 * Answer of the services that only report a status ("OK" on success).
 */
public class Reponse {
    private String statut;

    public String getStatut() {
        return statut;
    }
}
