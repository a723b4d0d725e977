package zenvoMex.donnees.itineraire;

import java.util.List;

/**
 * Answer of the directions service: status ("OK" when found) and its routes.
 */
public class Itineraire {
    private String status;
    private List<Route> routes;

    public String getStatus() {
        return status;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
