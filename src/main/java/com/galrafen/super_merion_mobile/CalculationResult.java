package com.galrafen.super_merion_mobile;

/**
 * One result of DatabaseHelper.calculateResults: a category such as "CP1_Feminin_Forte" and its
 * value, the average as text.
 */
public class CalculationResult {
    private String category;
    /**
     * Kept as text, so the summary table shows it exactly as stored.
     */
    private String value;

    // Constructeur
    public CalculationResult(String category, String value) {
        this.category = category;
        this.value = value;
    }

    // Getters
    public String getCategory() {
        return category;
    }

    public String getValue() {
        return value;
    }
}
