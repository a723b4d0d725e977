/*
 * Search-type codes 1 to 3, which ChargerDonn switches on, plus a key-name constant.
 */
package zenvoMex.donnees;

public abstract class Adresse {

	public static final int MOSQUEE = 1;
	public static final int RESTAURANT = 2;
	public static final int ANNUAIRE = 3;
	public static final String KEY_SEARCH = "type_de_recherche";
	
}
