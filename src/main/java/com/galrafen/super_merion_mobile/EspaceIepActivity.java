/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.galrafen.super_merion_mobile;

public class EspaceIepActivity
{
}
