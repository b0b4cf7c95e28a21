/*
 * Shared factory, created on first use behind a private constructor, that builds a CellRenderer
 * from a name and lists the renderer choices shown in a property editor.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import java.util.Vector;

public class RendererFactory implements PropConstraint.Callbacks.StringEnumProvider{
    private static RendererFactory _inst;
    private RendererFactory()
    {}
    public static RendererFactory getInstance()
    {
        if (_inst==null) {
            _inst=new RendererFactory();
        }
        return _inst;
    }
    public CellRenderer createRenderer(String name) {
        CellRenderer result=null;
        // Only "TEXT" and "TEMPLATE" produce a renderer; any other name gives null, which Column
        // stores as having no renderer.
        if (name.equals("TEXT")) {
            result=new TextRenderer();
        }
        else if (name.equals("TEMPLATE")) {
            result = new TemplateRenderer();
        }
        return result;
    }

    @Override
    public Vector getStringEnum(String propname, XProperty obj) {//从上面的原型继承过来
        Vector result=new Vector();

        // The None entry comes first so the editor can offer no renderer; createRenderer has no
        // branch for it.
        result.add(MyResourceManager.None);
        result.add("TEXT");
        result.add("TEMPLATE");

        return result;
    }
}
