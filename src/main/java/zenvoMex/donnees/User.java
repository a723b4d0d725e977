/*
 * Holds the member returned at login. The id, error, avatar, login and password have getters only,
 * so they come from deserialization, while the profile fields and coordinates can be changed
 * through setters. Position is derived on each call rather than stored.
 */
package zenvoMex.donnees;

import java.io.Serializable;

/**
 * The signed-in member as the login service returns it; error is "OK" when the login worked.
 */
public class User implements Serializable {
    /**
     * Fixed at 1, so a saved user stays readable while this value and the field set are left
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String error;
    private String avatar;
    private String login;
    private String password;
    private String nom;
    private String prenom;
    private String email;
    private String tel;
    private String ville;
    /**
     * Latitude has a setter but no getter; it is read through getPosition().getLatitude().
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public String getError() {
        return error;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Position getPosition() {
        // Builds a fresh Position on each call. Changing the returned object leaves this user
        // unchanged, and later setLatitude or setLongitude calls do not reach positions returned
        // earlier.
        return new Position(latitude, longitude);
    }
}
