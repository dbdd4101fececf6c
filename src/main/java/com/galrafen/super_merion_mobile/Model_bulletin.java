/*
 * Carries one bulletin row between the database and the screens: pupil and composition details,
 * eleven float marks, and the total, average, rank and observation worked out elsewhere. Every
 * field has a getter and a setter, and the full constructor takes all twenty-four values by
 * position, so callers must keep its order. Nothing here computes or checks a value.
 * Mouvement_passage reads the observation and register number of rows returned by
 * calculerClassementGeneral to decide which pupils move up a class.
 */
package com.galrafen.super_merion_mobile;

/**
 * One report-card row of bulletin_eleves: a pupil's marks for one composition.
 */
public class Model_bulletin {
    /**
     * The no-argument constructor leaves the ints and floats at 0 and the Strings null, so a mark
     * or rank of 0 cannot be told apart from one never set.
     */
    private int idBulletin;
    private int numeroCompo;
    private String dateCompo;
    private String classeBulletin;
    private String nomEtPrenomsBulletin;
    private String numero_registre_eleves_bulletins;
    private String numero_matricule_bulletins;
    private String sexeBulletin;
    /**
     * note1 to note11 are eleven mark slots by position; nothing in this class ties a slot to a
     * subject.
     */
    private float note1;
    private float note2;
    private float note3;
    private float note4;
    private float note5;
    private float note6;
    private float note7;
    private float note8;
    private float note9;
    private float note10;
    private float note11;
    /**
     * coefficient, totalPoint and moyenne are stored as given: setting a note does not recompute
     * them, so code that edits marks must also update these three itself.
     */
    private float coefficient;
    private float totalPoint;
    private float moyenne;
    /**
     * rangClassement is stored as given; this class does not check that ranks are unique or start
     * at 1.
     */
    private int rangClassement;
    private String observation;

    // Constructeurs
    public Model_bulletin() {
    }

    /**
     * Arguments follow the field order of cursorToBulletin.
     */
    public Model_bulletin(int idBulletin, int numeroCompo, String dateCompo, String classeBulletin,
                          String nomEtPrenomsBulletin, String numero_registre_eleves_bulletins,
                          String numero_matricule_bulletins, String sexeBulletin, float note1,
                          float note2, float note3, float note4, float note5, float note6,
                          float note7, float note8, float note9, float note10, float note11,
                          float coefficient, float totalPoint, float moyenne, int rangClassement,
                          String observation) {
        this.idBulletin = idBulletin;
        this.numeroCompo = numeroCompo;
        this.dateCompo = dateCompo;
        this.classeBulletin = classeBulletin;
        this.nomEtPrenomsBulletin = nomEtPrenomsBulletin;
        this.numero_registre_eleves_bulletins = numero_registre_eleves_bulletins;
        this.numero_matricule_bulletins = numero_matricule_bulletins;
        this.sexeBulletin = sexeBulletin;
        // The eleven marks are float parameters in a row, so a call that passes them in the wrong
        // order compiles and silently swaps marks between slots.
        this.note1 = note1;
        this.note2 = note2;
        this.note3 = note3;
        this.note4 = note4;
        this.note5 = note5;
        this.note6 = note6;
        this.note7 = note7;
        this.note8 = note8;
        this.note9 = note9;
        this.note10 = note10;
        this.note11 = note11;
        this.coefficient = coefficient;
        this.totalPoint = totalPoint;
        this.moyenne = moyenne;
        this.rangClassement = rangClassement;
        this.observation = observation;
    }

    // Getters et Setters
    public int getIdBulletin() {
        // idBulletin is the row key as held in this object; changing it with the setter only
        // changes the field, not any stored row.
        return idBulletin;
    }

    public void setIdBulletin(int idBulletin) {
        this.idBulletin = idBulletin;
    }

    public int getNumeroCompo() {
        return numeroCompo;
    }

    public void setNumeroCompo(int numeroCompo) {
        this.numeroCompo = numeroCompo;
    }

    public String getDateCompo() {
        return dateCompo;
    }

    public void setDateCompo(String dateCompo) {
        this.dateCompo = dateCompo;
    }

    public String getClasseBulletin() {
        return classeBulletin;
    }

    public void setClasseBulletin(String classeBulletin) {
        this.classeBulletin = classeBulletin;
    }

    public String getNomEtPrenomsBulletin() {
        return nomEtPrenomsBulletin;
    }

    public void setNomEtPrenomsBulletin(String nomEtPrenomsBulletin) {
        this.nomEtPrenomsBulletin = nomEtPrenomsBulletin;
    }

    public String getNumero_registre_eleves_bulletins() {
        // Mouvement_passage skips a row whose register number is null, and otherwise looks up the
        // pupil by it before changing that pupil's class.
        return numero_registre_eleves_bulletins;
    }

    public void setNumero_registre_eleves_bulletins(String numero_registre_eleves_bulletins) {
        this.numero_registre_eleves_bulletins = numero_registre_eleves_bulletins;
    }

    public String getNumero_matricule_bulletins() {
        return numero_matricule_bulletins;
    }

    public void setNumero_matricule_bulletins(String numero_matricule_bulletins) {
        this.numero_matricule_bulletins = numero_matricule_bulletins;
    }

    public String getSexeBulletin() {
        return sexeBulletin;
    }

    public void setSexeBulletin(String sexeBulletin) {
        this.sexeBulletin = sexeBulletin;
    }

    public float getNote1() {
        return note1;
    }

    public void setNote1(float note1) {
        this.note1 = note1;
    }

    public float getNote2() {
        return note2;
    }

    public void setNote2(float note2) {
        this.note2 = note2;
    }

    public float getNote3() {
        return note3;
    }

    public void setNote3(float note3) {
        this.note3 = note3;
    }

    public float getNote4() {
        return note4;
    }

    public void setNote4(float note4) {
        this.note4 = note4;
    }

    public float getNote5() {
        return note5;
    }

    public void setNote5(float note5) {
        this.note5 = note5;
    }

    public float getNote6() {
        return note6;
    }

    public void setNote6(float note6) {
        this.note6 = note6;
    }

    public float getNote7() {
        return note7;
    }

    public void setNote7(float note7) {
        this.note7 = note7;
    }

    public float getNote8() {
        return note8;
    }

    public void setNote8(float note8) {
        this.note8 = note8;
    }

    public float getNote9() {
        return note9;
    }

    public void setNote9(float note9) {
        this.note9 = note9;
    }

    public float getNote10() {
        return note10;
    }

    public void setNote10(float note10) {
        this.note10 = note10;
    }

    public float getNote11() {
        return note11;
    }

    public void setNote11(float note11) {
        this.note11 = note11;
    }

    public float getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(float coefficient) {
        this.coefficient = coefficient;
    }

    public float getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(float totalPoint) {
        this.totalPoint = totalPoint;
    }

    public float getMoyenne() {
        return moyenne;
    }

    public void setMoyenne(float moyenne) {
        this.moyenne = moyenne;
    }

    public int getRangClassement() {
        return rangClassement;
    }

    public void setRangClassement(int rangClassement) {
        this.rangClassement = rangClassement;
    }

    public String getObservation() {
        // Mouvement_passage treats a pupil as admitted only when this equals "Admis" exactly, so
        // any difference in case or spacing counts as not admitted.
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
