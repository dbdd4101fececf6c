/*
 * Holds one registration as seven strings, set only through the full constructor since the class
 * has no setters.
 */
package com.galrafen.super_merion_mobile;

/**
 * Registration record written to Firebase under inscription/<identifiant>; Firebase serialises it
 * through its public getters.
 */
public class ModelInscription {
    /**
     * No field is checked here: null or empty values are kept exactly as the caller passes them.
     */
    private String identifiant;
    private String nom;
    private String prenom;
    private String contact;
    private String code;
    private String dren;
    private String ecole;

    // Constructeurs
    public ModelInscription() {
    }

    /**
     * All seven parameters are Strings, so swapping two at a call site, such as nom and prenom,
     * compiles and stores each in the other's field.
     */
    public ModelInscription(String identifiant, String nom, String prenom, String contact,
                            String code, String dren, String ecole) {
        this.identifiant = identifiant;
        this.nom = nom;
        this.prenom = prenom;
        this.contact = contact;
        this.code = code;
        this.dren = dren;
        this.ecole = ecole;
    }

    // Getters
    public String getIdentifiant() {
        return identifiant;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getContact() {
        return contact;
    }

    public String getCode() {
        return code;
    }

    public String getDren() {
        return dren;
    }

    public String getEcole() {
        return ecole;
    }
}
