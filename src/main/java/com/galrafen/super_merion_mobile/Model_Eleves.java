/*
 * Plain data holder for one pupil record: two int fields (id_eleves and age), and every other
 * field a String. A record is filled either all at once through the full constructor or step by
 * step through the setters after the empty constructor. No method checks, converts or links
 * values, so keeping them consistent is up to the caller.
 */
package com.galrafen.super_merion_mobile;

public class Model_Eleves {
    /**
     * Not generated or checked for uniqueness here. It stays 0 when the record is built with the
     * empty constructor and never set.
     */
    private int id_eleves;
    /**
     * Kept as text only. This class never opens, loads or checks what the string refers to.
     */
    private String photos_eleves;
    private String numero_registre;
    private String nom_et_prenoms;
    private String contact_parent;
    /**
     * No date format is enforced. Any string, including null, is accepted and returned unchanged.
     */
    private String date_naissance;
    /**
     * Stored separately from date_naissance and never computed from it. The two can disagree
     * unless the caller sets both from the same source.
     */
    private int age;
    private String lieu_de_naissance;
    /**
     * Kept exactly as given, without trimming or case changes. Any comparison on it must decide
     * its own case handling.
     */
    private String classe;
    private String sexe;
    private String type_eleves;
    private String situation_classe;
    private String prescolaire;
    private String scolarite_en_classe;
    private String scolarite_total;
    private String nationalite;
    private String situation_matricule;
    /**
     * Nothing ties this value to situation_matricule. Each can be set or left null on its own.
     */
    private String numero_matricule;
    private String extrait;
    private String residence_eleves;
    private String airs_de_recrutement;
    private String accompagnateur_eleves;
    private String nom_accompagnateur;
    private String contact_accompagnateur;
    private String nom_et_prenoms_pere;
    private String contact_du_pere;
    private String nom_et_prenoms_mere;
    private String contact_de_la_mere;
    private String ecoles_eleves;
    private String secteur_pedagogique;
    /**
     * Held as a String, so a sort on it compares text, not numbers. For example, "10" sorts before
     * "9" because '1' is lower than '9'.
     */
    private String taille_ordre_eps;

    // Constructeurs
    public Model_Eleves() {
    }

    /**
     * Parameters follow the field declaration order. Most of them are consecutive Strings, so
     * swapping two of them, such as contact_parent and date_naissance, still compiles and stores
     * each value in the wrong field.
     */
    public Model_Eleves(int id_eleves, String photos_eleves, String numero_registre, String nom_et_prenoms,
                        String contact_parent, String date_naissance, int age, String lieu_de_naissance,
                        String classe, String sexe, String type_eleves, String situation_classe,
                        String prescolaire, String scolarite_en_classe, String scolarite_total,
                        String nationalite, String situation_matricule, String numero_matricule,
                        String extrait, String residence_eleves, String airs_de_recrutement,
                        String accompagnateur_eleves, String nom_accompagnateur, String contact_accompagnateur,
                        String nom_et_prenoms_pere, String contact_du_pere, String nom_et_prenoms_mere,
                        String contact_de_la_mere, String ecoles_eleves, String secteur_pedagogique,
                        String taille_ordre_eps) {
        // Each argument is stored as given, with no trimming, null check or validation.
        this.id_eleves = id_eleves;
        this.photos_eleves = photos_eleves;
        this.numero_registre = numero_registre;
        this.nom_et_prenoms = nom_et_prenoms;
        this.contact_parent = contact_parent;
        this.date_naissance = date_naissance;
        // Any int is accepted, including 0 or a negative value.
        this.age = age;
        this.lieu_de_naissance = lieu_de_naissance;
        this.classe = classe;
        this.sexe = sexe;
        this.type_eleves = type_eleves;
        this.situation_classe = situation_classe;
        this.prescolaire = prescolaire;
        this.scolarite_en_classe = scolarite_en_classe;
        this.scolarite_total = scolarite_total;
        this.nationalite = nationalite;
        this.situation_matricule = situation_matricule;
        this.numero_matricule = numero_matricule;
        this.extrait = extrait;
        this.residence_eleves = residence_eleves;
        this.airs_de_recrutement = airs_de_recrutement;
        this.accompagnateur_eleves = accompagnateur_eleves;
        this.nom_accompagnateur = nom_accompagnateur;
        this.contact_accompagnateur = contact_accompagnateur;
        this.nom_et_prenoms_pere = nom_et_prenoms_pere;
        this.contact_du_pere = contact_du_pere;
        this.nom_et_prenoms_mere = nom_et_prenoms_mere;
        this.contact_de_la_mere = contact_de_la_mere;
        this.ecoles_eleves = ecoles_eleves;
        this.secteur_pedagogique = secteur_pedagogique;
        this.taille_ordre_eps = taille_ordre_eps;
    }

    // Getters et Setters
    public int getId_eleves() {
        // Getters return the stored value directly. A String field that was never set returns
        // null.
        return id_eleves;
    }

    /**
     * Setters overwrite the current value with no checks. For example, setId_eleves(0) makes a
     * record look like one that was never given an id.
     */
    public void setId_eleves(int id_eleves) {
        this.id_eleves = id_eleves;
    }

    public String getPhotos_eleves() {
        return photos_eleves;
    }

    public void setPhotos_eleves(String photos_eleves) {
        this.photos_eleves = photos_eleves;
    }

    public String getNumero_registre() {
        return numero_registre;
    }

    public void setNumero_registre(String numero_registre) {
        this.numero_registre = numero_registre;
    }

    public String getNom_et_prenoms() {
        return nom_et_prenoms;
    }

    public void setNom_et_prenoms(String nom_et_prenoms) {
        this.nom_et_prenoms = nom_et_prenoms;
    }

    public String getContact_parent() {
        return contact_parent;
    }

    public void setContact_parent(String contact_parent) {
        this.contact_parent = contact_parent;
    }

    public String getDate_naissance() {
        return date_naissance;
    }

    public void setDate_naissance(String date_naissance) {
        this.date_naissance = date_naissance;
    }

    public int getAge() {
        return age;
    }

    /**
     * Like the constructor, this setter accepts any int and does not update date_naissance.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getLieu_de_naissance() {
        return lieu_de_naissance;
    }

    public void setLieu_de_naissance(String lieu_de_naissance) {
        this.lieu_de_naissance = lieu_de_naissance;
    }

    public String getClasse() {
        return classe;
    }

    /**
     * Replaces the class text as given. No other field is changed to match it.
     */
    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getType_eleves() {
        return type_eleves;
    }

    public void setType_eleves(String type_eleves) {
        this.type_eleves = type_eleves;
    }

    public String getSituation_classe() {
        return situation_classe;
    }

    public void setSituation_classe(String situation_classe) {
        this.situation_classe = situation_classe;
    }

    public String getPrescolaire() {
        return prescolaire;
    }

    public void setPrescolaire(String prescolaire) {
        this.prescolaire = prescolaire;
    }

    public String getScolarite_en_classe() {
        return scolarite_en_classe;
    }

    public void setScolarite_en_classe(String scolarite_en_classe) {
        this.scolarite_en_classe = scolarite_en_classe;
    }

    public String getScolarite_total() {
        return scolarite_total;
    }

    public void setScolarite_total(String scolarite_total) {
        this.scolarite_total = scolarite_total;
    }

    public String getNationalite() {
        return nationalite;
    }

    public void setNationalite(String nationalite) {
        this.nationalite = nationalite;
    }

    public String getSituation_matricule() {
        return situation_matricule;
    }

    public void setSituation_matricule(String situation_matricule) {
        this.situation_matricule = situation_matricule;
    }

    public String getNumero_matricule() {
        return numero_matricule;
    }

    public void setNumero_matricule(String numero_matricule) {
        this.numero_matricule = numero_matricule;
    }

    public String getExtrait() {
        return extrait;
    }

    public void setExtrait(String extrait) {
        this.extrait = extrait;
    }

    public String getResidence_eleves() {
        return residence_eleves;
    }

    public void setResidence_eleves(String residence_eleves) {
        this.residence_eleves = residence_eleves;
    }

    public String getAirs_de_recrutement() {
        return airs_de_recrutement;
    }

    public void setAirs_de_recrutement(String airs_de_recrutement) {
        this.airs_de_recrutement = airs_de_recrutement;
    }

    public String getAccompagnateur_eleves() {
        return accompagnateur_eleves;
    }

    public void setAccompagnateur_eleves(String accompagnateur_eleves) {
        this.accompagnateur_eleves = accompagnateur_eleves;
    }

    public String getNom_accompagnateur() {
        return nom_accompagnateur;
    }

    public void setNom_accompagnateur(String nom_accompagnateur) {
        this.nom_accompagnateur = nom_accompagnateur;
    }

    public String getContact_accompagnateur() {
        return contact_accompagnateur;
    }

    public void setContact_accompagnateur(String contact_accompagnateur) {
        this.contact_accompagnateur = contact_accompagnateur;
    }

    public String getNom_et_prenoms_pere() {
        return nom_et_prenoms_pere;
    }

    public void setNom_et_prenoms_pere(String nom_et_prenoms_pere) {
        this.nom_et_prenoms_pere = nom_et_prenoms_pere;
    }

    public String getContact_du_pere() {
        return contact_du_pere;
    }

    public void setContact_du_pere(String contact_du_pere) {
        this.contact_du_pere = contact_du_pere;
    }

    public String getNom_et_prenoms_mere() {
        return nom_et_prenoms_mere;
    }

    public void setNom_et_prenoms_mere(String nom_et_prenoms_mere) {
        this.nom_et_prenoms_mere = nom_et_prenoms_mere;
    }

    public String getContact_de_la_mere() {
        return contact_de_la_mere;
    }

    public void setContact_de_la_mere(String contact_de_la_mere) {
        this.contact_de_la_mere = contact_de_la_mere;
    }

    public String getEcoles_eleves() {
        return ecoles_eleves;
    }

    public void setEcoles_eleves(String ecoles_eleves) {
        this.ecoles_eleves = ecoles_eleves;
    }

    public String getSecteur_pedagogique() {
        return secteur_pedagogique;
    }

    public void setSecteur_pedagogique(String secteur_pedagogique) {
        this.secteur_pedagogique = secteur_pedagogique;
    }
    /**
     * Returns the text as stored, or null if it was never set.
     */
    public String getTaille_ordre_eps() {
        return taille_ordre_eps;
    }

    public void setTaille_ordre_eps(String taille_ordre_eps) {
        this.taille_ordre_eps = taille_ordre_eps;
    }
}
