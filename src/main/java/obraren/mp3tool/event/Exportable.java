/*
 * Contract for any object able to supply an ExportObject on request.
 */
package obraren.mp3tool.event;

import obraren.mp3tool.helper.ExportObject;

public interface Exportable
{
   public ExportObject   getExportObject();
}
