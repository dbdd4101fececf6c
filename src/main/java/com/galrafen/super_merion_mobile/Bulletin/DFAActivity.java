/*
 * Declares the class DFAActivity, which has no fields or methods.
 */
package com.galrafen.super_merion_mobile.Bulletin;

public class DFAActivity {
}
