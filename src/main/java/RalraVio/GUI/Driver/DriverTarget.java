/*
 * Describes a target that is stored in an archive and yields a value. It lists its targets through
 * a VariableIdMapper, accepts name and value dispatches, copies another target and resets.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.XProperty;
import RalraVio.GUI.VariableIdMapper;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

public interface DriverTarget extends XProperty {
    Object getValue();

    boolean loadFrom(XArchive archive);

    boolean saveTo(XArchive archive);

    Vector collectTargets(VariableIdMapper mapper);

    void dispatch(String name, String value, VariableIdMapper mapper);

    void copyFrom(DriverTarget other);

    void reset();
}
