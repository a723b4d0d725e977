/*
 * Declares an empty public class with no fields or methods.
 */
package zenvoMex.publicite;

public class ParseurPublicite {
}
