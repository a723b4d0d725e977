/*
 * One route of a directions reply, holding its list of legs, null when the reply has none.
 */
package zenvoMex.donnees.itineraire;

import java.util.List;

public class Route {
    private List<Legs> legs;

    public List<Legs> getLegs() {
        return legs;
    }
}
