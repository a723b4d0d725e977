package zenvoMex.radio;

import zenvoMex.donnees.ListCategoriesRadio;
import zenvoMex.radio.ws.WSCategoriesRadio;

/**
 *
 * classe contenant les variables et methodes néssaires a la radio.
 */
public class RadioUtil {
	
	/**
	 * Base address of the site; the two page addresses below are built by appending a query string
	 * to it, and callers append an id.
	 */
	public final static String URL="http://www.radiouniversidad.es:81";
	public final static String URL_PROGRAMA=URL+"/index.php?option=com_content&view=category&layout=blog&id=";
	public final static String URL_CAPITULO=URL+"/index.php?option=com_content&view=article&id=";
	
	/**
	 * 
	 * @return les données de la radio sous la forme ListCategoriesRadio.
	 * @see ListCategoriesRadio
	 */
	public static ListCategoriesRadio getProgramas()
	{
		// Categories are fetched with the arguments 0 and "fr". The call runs the parser on the
		// calling thread.
		WSCategoriesRadio ws=new WSCategoriesRadio(0,"fr");
		return ws.runJSONParser();
	}
}
