/*
 * Holds one absence entry as nine strings fixed by the constructor; with no setters, an instance
 * keeps the values it was built with.
 */
package com.galrafen.super_merion_mobile;

import java.io.Serializable;

/**
 * One row of absence_du_jour. Serializable because it is passed whole to
 * Detail_Eleve_absentActivity as an intent extra.
 */
public class Model_eleves_absent implements Serializable {
    /**
     * Date, month, day type and presence state are all Strings, so sorting or comparing them is
     * textual and depends on the format they were stored in.
     */
    private String matricule;
    private String nomEtPrenoms;
    private String sexe;
    private String classe;
    private String dateEnregistrement;
    private String moisPresence;
    private String typeJournee;
    private String etatPresence;
    private String contactParent;

    // Constructeur
    public Model_eleves_absent(String matricule, String nomEtPrenoms, String sexe, String classe,
                               String dateEnregistrement, String moisPresence, String typeJournee,
                               String etatPresence, String contactParent) {
        // The parameters are nine Strings in a row, so swapping two at a call site, such as sexe
        // and classe, compiles and stores them in the wrong fields.
        this.matricule = matricule;
        this.nomEtPrenoms = nomEtPrenoms;
        this.sexe = sexe;
        this.classe = classe;
        this.dateEnregistrement = dateEnregistrement;
        this.moisPresence = moisPresence;
        this.typeJournee = typeJournee;
        this.etatPresence = etatPresence;
        this.contactParent = contactParent;
    }

    // Getters
    public String getMatricule() {
        return matricule;
    }

    public String getNomEtPrenoms() {
        return nomEtPrenoms;
    }

    public String getSexe() {
        return sexe;
    }

    public String getClasse() {
        return classe;
    }

    public String getDateEnregistrement() {
        return dateEnregistrement;
    }

    public String getMoisPresence() {
        return moisPresence;
    }

    public String getTypeJournee() {
        return typeJournee;
    }

    public String getEtatPresence() {
        return etatPresence;
    }

    public String getContactParent() {
        return contactParent;
    }
}
