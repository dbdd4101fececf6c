package com.galrafen.super_merion_mobile;

/**
 * One report-card row of bulletin_eleves: a pupil's marks for one composition.
 */
public class Model_bulletin {
    private int idBulletin;
    private int numeroCompo;
    private String dateCompo;
    private String classeBulletin;
    private String nomEtPrenomsBulletin;
    private String numero_registre_eleves_bulletins;
    private String numero_matricule_bulletins;
    private String sexeBulletin;
    private float noteO1;
    private float noteO2;
    private float noteO3;
    private float noteO4;
    private float noteO5;
    private float noteO6;
    private float noteO7;
    private float noteO8;
    private float noteO9;
    private float note10;
    private float note11;
    private float coefficient;
    private float totalPoint;
    private float moyenne;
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
                          String numero_matricule_bulletins, String sexeBulletin, float noteO1,
                          float noteO2, float noteO3, float noteO4, float noteO5, float noteO6,
                          float noteO7, float noteO8, float noteO9, float note10, float note11,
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
        this.noteO1 = noteO1;
        this.noteO2 = noteO2;
        this.noteO3 = noteO3;
        this.noteO4 = noteO4;
        this.noteO5 = noteO5;
        this.noteO6 = noteO6;
        this.noteO7 = noteO7;
        this.noteO8 = noteO8;
        this.noteO9 = noteO9;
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

    public float getNoteO1() {
        return noteO1;
    }

    public void setNoteO1(float noteO1) {
        this.noteO1 = noteO1;
    }

    public float getNoteO2() {
        return noteO2;
    }

    public void setNoteO2(float noteO2) {
        this.noteO2 = noteO2;
    }

    public float getNoteO3() {
        return noteO3;
    }

    public void setNoteO3(float noteO3) {
        this.noteO3 = noteO3;
    }

    public float getNoteO4() {
        return noteO4;
    }

    public void setNoteO4(float noteO4) {
        this.noteO4 = noteO4;
    }

    public float getNoteO5() {
        return noteO5;
    }

    public void setNoteO5(float noteO5) {
        this.noteO5 = noteO5;
    }

    public float getNoteO6() {
        return noteO6;
    }

    public void setNoteO6(float noteO6) {
        this.noteO6 = noteO6;
    }

    public float getNoteO7() {
        return noteO7;
    }

    public void setNoteO7(float noteO7) {
        this.noteO7 = noteO7;
    }

    public float getNoteO8() {
        return noteO8;
    }

    public void setNoteO8(float noteO8) {
        this.noteO8 = noteO8;
    }

    public float getNoteO9() {
        return noteO9;
    }

    public void setNoteO9(float noteO9) {
        this.noteO9 = noteO9;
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
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
