/*
 * Declares lookup of template drawings by name and as a whole collection.
 */
package RalraVio.GUI;

import java.util.Vector;

public interface TemplateDrawProvider {

    public BaseDrawOb findTemplateDraw(String templateName);

    public Vector findTemplateDraws();
}
