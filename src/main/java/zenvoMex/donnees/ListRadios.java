package zenvoMex.donnees;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Radios of a category, or the favourite radios when stored in radio.zenvoMex.
 */
public class ListRadios implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Radio> radios;

    public ListRadios() {
        radios = new ArrayList<Radio>();
    }

    public List<Radio> getRadios() {
        return radios;
    }
}
