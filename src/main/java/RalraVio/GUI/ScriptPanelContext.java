/*
 * Groups a property-change source, a variable provider, a BlinkManager owner, an optional
 * ServiceLocator and a JPanel in public fields. Neither constructor assigns scriptInterface, so it
 * stays null until it is set directly. The four-argument constructor also leaves paintProvider
 * null, while the five-argument one stores its paintRate argument there.
 */
package RalraVio.GUI;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertyChangeNotifier;

import com.zalnovia.univers.interfaces.ScriptInterface;
import com.x3.RalraVio.services.ServiceLocator;

import javax.swing.JPanel;

public class ScriptPanelContext {
    public PropertyChangeNotifier sourceData = null;
    public ScriptInterface scriptInterface;
    public IVarPropvider varProvider = null;
    public BlinkManager owner = null;
    public ServiceLocator paintProvider = null;
    public JPanel panel = null;
    public ScriptPanelContext(PropertyChangeNotifier sourceData,
                              IVarPropvider varProvider,
                              BlinkManager owner,
                              JPanel panel) {
        this.sourceData = sourceData;
        this.varProvider = varProvider;
        this.owner = owner;
        this.panel = panel;


    }

    public ScriptPanelContext(PropertyChangeNotifier sourceData, IVarPropvider varProvider, BlinkManager owner, ServiceLocator paintRate, JPanel panel) {
        this.sourceData = sourceData;
        this.varProvider = varProvider;
        this.owner = owner;
        this.panel = panel;
        this.paintProvider = paintRate;
    }
}
