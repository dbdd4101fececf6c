/*
 * Data holder with the few pupil fields needed for an absence roll call: the id, matricule, full
 * name, sex, class and parent contact. A record is filled either by the six-argument constructor
 * or by setters after the empty constructor. Values are stored and returned unchanged.
 */
package com.galrafen.super_merion_mobile;

public class Model_Eleves_faire_appel_absence {
    private int id_eleves;
    /**
     * Free text with no format check. It stays null unless set.
     */
    private String matricule;
    private String nom_et_prenoms;
    private String sexe;
    private String classe;
    private String contact_parent;

    // Constructeurs
    public Model_Eleves_faire_appel_absence() {
    }

    /**
     * Arguments are stored in parameter order with no checks. Five of them are Strings, so
     * swapping two still compiles.
     */
    public Model_Eleves_faire_appel_absence(int id_eleves, String matricule, String nom_et_prenoms,
                                            String sexe, String classe, String contact_parent) {
        this.id_eleves = id_eleves;
        this.matricule = matricule;
        this.nom_et_prenoms = nom_et_prenoms;
        this.sexe = sexe;
        this.classe = classe;
        this.contact_parent = contact_parent;
    }

    // Getters et Setters
    public int getId_eleves() {
        return id_eleves;
    }

    public void setId_eleves(int id_eleves) {
        this.id_eleves = id_eleves;
    }

    public String getMatricule() {
        return matricule;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    public String getNom_et_prenoms() {
        return nom_et_prenoms;
    }

    public void setNom_et_prenoms(String nom_et_prenoms) {
        this.nom_et_prenoms = nom_et_prenoms;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getContact_parent() {
        return contact_parent;
    }

    public void setContact_parent(String contact_parent) {
        this.contact_parent = contact_parent;
    }
}
