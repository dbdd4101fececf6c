/*
 * Holds one pupil's place in a coloured EPS group: register number, names, colour, class and
 * position in the group, plus an int id. Every field except the id can be both read and changed
 * through getters and setters.
 */
package com.galrafen.super_merion_mobile;

/**
 * One row of groupe_eps: a pupil placed in a coloured EPS group, with its order in the group.
 */
public class Model_groupe_eps {
    /**
     * The no-argument constructor leaves idGroupeEps and ordreEps at 0 and the Strings null.
     */
    private int idGroupeEps;
    private String numeroRegistreEps;
    private String nomsEtPrenomsEps;
    private String couleurEps;
    private String classeEps;
    /**
     * ordreEps is stored as given; this class does not check that positions within a colour group
     * are unique or consecutive.
     */
    private int ordreEps;

    // Constructeurs
    public Model_groupe_eps() {
    }

    /**
     * Four String parameters sit between the two ints, so swapping colour and class at a call site
     * compiles without error.
     */
    public Model_groupe_eps(int idGroupeEps, String numeroRegistreEps, String nomsEtPrenomsEps,
                            String couleurEps, String classeEps, int ordreEps) {
        this.idGroupeEps = idGroupeEps;
        this.numeroRegistreEps = numeroRegistreEps;
        this.nomsEtPrenomsEps = nomsEtPrenomsEps;
        this.couleurEps = couleurEps;
        this.classeEps = classeEps;
        this.ordreEps = ordreEps;
    }

    // Getters et Setters
    public void setIdGroupeEps(int idGroupeEps) {
        this.idGroupeEps = idGroupeEps;
    }

    public String getNumeroRegistreEps() {
        return numeroRegistreEps;
    }

    public void setNumeroRegistreEps(String numeroRegistreEps) {
        this.numeroRegistreEps = numeroRegistreEps;
    }

    public String getNomsEtPrenomsEps() {
        return nomsEtPrenomsEps;
    }

    public void setNomsEtPrenomsEps(String nomsEtPrenomsEps) {
        this.nomsEtPrenomsEps = nomsEtPrenomsEps;
    }

    public String getCouleurEps() {
        return couleurEps;
    }

    public void setCouleurEps(String couleurEps) {
        this.couleurEps = couleurEps;
    }

    public String getClasseEps() {
        return classeEps;
    }

    public void setClasseEps(String classeEps) {
        this.classeEps = classeEps;
    }

    public int getOrdreEps() {
        return ordreEps;
    }

    public void setOrdreEps(int ordreEps) {
        this.ordreEps = ordreEps;
    }
}
