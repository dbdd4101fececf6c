/*
 * Declares an empty class with no fields or methods.
 */
package com.galrafen.super_merion_mobile;

public class Groupe_eps {
}
