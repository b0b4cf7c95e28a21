/*
 * Callback interface that receives a single Domain element to process.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.World.Domain;

public interface ElementHandler
{
    public void handle(Domain element);
}
