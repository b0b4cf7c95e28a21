package RalraVio.UIPlatform.DataSet;

/**
 * marker interface.
 *
 */
public interface DataSetMarker {
}
