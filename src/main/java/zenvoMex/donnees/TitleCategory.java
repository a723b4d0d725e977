/*
 * Holds one label per language, fr, ar and en, each set on its own. Any of them may be null until
 * set, and nothing here picks between them.
 */
package zenvoMex.donnees;

import java.io.Serializable;

/**
 * A category label in French, Arabic and English.
 */
public class TitleCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fr;
    private String ar;
    private String en;

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
