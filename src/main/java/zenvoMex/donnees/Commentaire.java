/*
 * Holds one comment's member, text, date and avatar as strings, read-only and set only by
 * deserialization or reflection.
 */
package zenvoMex.donnees;

/**
 * One comment on an address.
 */
public class Commentaire {
    private String membre;
    private String description;
    private String date;
    private String avatar;

    public String getMembre() {
        return membre;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getAvatar() {
        return avatar;
    }
}
