package zenvoMex.publicite;

/**
 * Holds only a page URL for now, with no accessors.
 */
public class EntitePublicite {

	private String urlPage;// correspondant au lien de la page vers lequelle
	// afficherla pub

}
