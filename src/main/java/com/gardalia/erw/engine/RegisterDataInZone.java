/*
 * Callback given the source application and field ids, values and types as vectors.
 */
package com.gardalia.erw.engine;

import java.util.Vector;

interface RegisterDataInZone
{
 public void          RegisterDataInZone   (Object sourceApp, Vector FieldId, Vector Value, Vector Type); 
}
