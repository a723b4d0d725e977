package zenvoMex.donnees;

import java.io.Serializable;

import zenvoMex.radio.ws.WSRadios;

/**
 * A radio category; its radios are fetched from the service on demand.
 */
public class CategorieRadio implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String libelle;

    public String getLibelle() {
        return libelle;
    }

    /**
     * Network call: run it off the UI thread. Null when the service cannot be reached.
     */
    public ListRadios getRadios() {
        return new WSRadios(id + "", 0, "fr").runJSONParser();
    }
}
