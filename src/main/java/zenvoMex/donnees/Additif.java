/*
 * Holds one additive's fields. There are no setters or constructor, so the values come only from
 * deserialization or reflection.
 */
package zenvoMex.donnees;

import java.io.Serializable;

/**
 * One food additive (E code).
 */
public class Additif implements Serializable {
    /**
     * Fixed at 1, so stored instances stay readable while this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String code;
    private String nature;
    private String type;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getNature() {
        return nature;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
