/*
 * Declares an empty class with no fields or methods.
 */
package com.renvaren.tgv.app.smartoffice;

public class SecureFSSample 
{
}
